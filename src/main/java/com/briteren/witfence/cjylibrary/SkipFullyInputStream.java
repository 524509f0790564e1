/*
 * An InputStream wrapper whose skip keeps going until n bytes are skipped or the stream ends,
 * instead of stopping at the first short skip. It returns the number of bytes actually skipped,
 * which is smaller than n only at end of stream.
 */
package com.briteren.witfence.cjylibrary;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class SkipFullyInputStream extends FilterInputStream {                
   public SkipFullyInputStream(InputStream is) { super(is); }
   
   @Override                
   public long skip(long n) throws IOException {                        
      long argn = n;                        
      while(n > 0) {                                
         long skipped = in.skip(n);                                
         // A zero skip does not prove end of stream, so one byte is read to tell the two apart: -1
         // stops the loop, and anything else counts as one skipped byte. For example, skip(100)
         // where the inner stream skips 60, then 0, then the read succeeds, then skips 39, returns
         // 100.
         if (skipped == 0) {                                                
            int data = read();                                                
            if (data < 0) {                                                        
               break;                                                
            }                                                
            skipped = 1;                                
         }                                
         n -= skipped;                        
      }                        
      return(argn - n);                
   }
}
