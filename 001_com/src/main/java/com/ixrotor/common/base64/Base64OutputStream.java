/*
 * Encodes the bytes written to it as Base64 text on the wrapped stream. It gathers up to three
 * bytes in a 24-bit accumulator and then emits four characters, with optional CRLF line breaks.
 * close must be called so that a partial last group is padded and written.
 */
package com.ixrotor.common.base64;

import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends OutputStream {
   private OutputStream out = null;
   /**
    * Holds up to three pending bytes in the low 24 bits, and count says how many of them are
    * filled.
    */
   private int bits = 0;
   private int count = 0;
   /**
    * Counts the characters emitted on the current line and is reset after each line break.
    */
   private int written = 0;
   private int wrapAt = 0;

   // 创建基64输出流
   public Base64OutputStream(OutputStream out) {
      this(out, 76);
   }
   /**
    * wrapAt: number of output characters per line, 0-disabled
    */
   public Base64OutputStream(OutputStream out,int wrapAt) {
      this.out=out;
      this.wrapAt=wrapAt;
   }

   public void write(int i) throws IOException {
      // Puts byte number count (0, 1 or 2) into bits 23-16, 15-8 or 7-0, so a first byte 0x4D
      // makes bits 0x4D0000.
      int val= (i&0xFF)<<(16-(count)*8);
      bits|=val;
      count++;

      if (count==3) commit();
   }

/**
 * Flushes changes, appends padding.
 * This must be called for streams to be written appropriately
 */
public void close() throws IOException {
   commit();
   out.close();
}
protected void commit() throws IOException {
   if (count > 0) {
      // A break is inserted only when written equals wrapAt exactly, and written grows by 4, so
      // breaks happen only when wrapAt is a multiple of 4; 76 gives 19 groups per line.
      if (wrapAt>0 && written==wrapAt) {
         out.write("\r\n".getBytes());
         written=0;
      }
      // Each shift pair takes one 6-bit slice of the group. For the single byte 0x4D the slices 19
      // and 16 give T and Q, and count 1 pads the rest, giving TQ==.
      char c1=Shared.chars.charAt(bits<<8>>>26);
      char c2=Shared.chars.charAt(bits<<14>>>26);
      char c3=count < 2?Shared.pad:Shared.chars.charAt(bits<<20>>>26);
      char c4=count < 3?Shared.pad:Shared.chars.charAt(bits<<26>>>26);
      out.write(c1);
      out.write(c2);
      out.write(c3);
      out.write(c4);
      written+=4;
      count=0;
      bits=0;
   }
}

}
