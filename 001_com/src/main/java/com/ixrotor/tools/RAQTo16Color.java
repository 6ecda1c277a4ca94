/*
 * Converts between six-digit hex color strings and an int that is the color value minus 16777216
 * (256^3). get16color adds the offset back, splits the sum into three base-256 digits and writes
 * each as hex. getRAQColorNum cuts or pads the string to six characters, reads three hex pairs
 * through parseHexPair, combines them and subtracts the offset. main prints one conversion in each
 * direction.
 */
package com.ixrotor.tools;

import java.io.PrintStream;

/**
 * 
 * 原说明：新版本报表模型采用(R,Q,A)保存颜色信息，而平台采用十六进制保存颜色信息,此处为平台提供工具类可以在(R,Q,A)与十六进制保存颜色之间转换。
 *
 * (R,Q,A) 转十六进制: get16color(A+256*(256*R+Q))
 * 
 * (R,Q,A) 转  int   : getRAQColorNum(16进制字符串)  
 * int 转 (R,Q,A): get16color(int)
 * 
 * 注意 在本工具 int的值是指 16进制减去 0x01000000（256^3）之后的值,在平台中使用时候应该把这个值增加回去
 *
 */
public class RAQTo16Color {
	
  /** 
   * 将R,Q,A 转化为16进制串
   * @param color 将R,Q,A 转化为int值
   * @return java.lang.String 返回16进制串
   */
  public static String get16color(int color)
  {
    // Adding 16777216 undoes the offset, and %256 takes the lowest byte. For 16777215 the sum is
    // 33554431, so b is 255 and s1 is "ff".
    int b=(color+16777216)%256;
    String s1=Integer.toHexString(b);
    // c drops the lowest byte, g is the middle byte and r is the rest. For 33554431, c is 131071,
    // g is 255 and r is 511, so s3 becomes "1ff" and the result is "1ffffff".
    int c=(color+16777216)/256;
    int g=c%256;
    String s2=Integer.toHexString(g);
    int r=c/256;
    String s3=Integer.toHexString(r);
    // Each part is padded to at least two hex digits, so 10 becomes "0a".
    s1="0".equals(s1)?"00":s1;
    s1=s1.length()==1?"0"+s1:s1;
    s2="0".equals(s2)?"00":s2;
    s2=s2.length()==1?"0"+s2:s2;
    s3="0".equals(s3)?"00":s3;
    s3=s3.length()==1?"0"+s3:s3;
    StringBuffer buf=new StringBuffer();
    //其实是RGB，这里直接用的R,Q,A
    return buf.append(s3).append(s2).append(s1).toString();
  }

  
  /**
   * 将(R,Q,A)转化为int值
   * @param hexColor 16进制串,形如 ffffff或者 #ffffff
   * @return 颜色对应的int值（已减去 0x01000000）
   */
  public static int getRAQColorNum(String hexColor)
  {
    String hexC=hexColor;
    // The first character is dropped whenever '#' appears anywhere, so '#' is expected at the
    // start.
    if(hexC.indexOf("#")!=-1)
      hexC=hexC.substring(1);
    
    // Longer input keeps its last six characters. Shorter input is left-padded with '0', so "fff"
    // becomes "000fff".
    if(hexC.length()>6){
      //去掉前面的2位精度设置
      hexC=hexC.substring(hexC.length()-6);
    }else if(hexC.length()<6){
      int len=6-hexC.length();
      for(int i=0;i<len;i++)
        hexC="0"+hexC;
    }
    int i=0,j=0;
    // k takes the values 0, 2 and 4, and j becomes (p0*256+p1)*256+p2. For "0a0b0c": 10*256=2560,
    // +11=2571, *256=658176, +12=658188.
    for(int k=0;k<5;)
    {
      i=parseHexPair(hexC.substring(k, k+2));
      if(k==4) i=parseHexPair(hexC.substring(k));
      if(k==0)
      {
       i*=256;
       j+=i;
      }else
      if(k==2)
      {
       j+=i;
       j*=256;
      }else
      if(k==4)
      {
        j+=i;
      }
      k+=2;
    }
    // The result is negative for any six-digit value. "ffffff" gives 16777215-16777216 = -1.
    return j-16777216;
  }
  /**
   * Returns the first digit times 16 plus the second. Decimal digits go through Integer.parseInt,
   * and A-F in either case go through the catch branches. Any other character leaves its digit at
   * 0, so "g5" gives 5.
   */
  private static int parseHexPair(String hex)
  {
    int i=0,j=0;
    String f1s=hex.substring(0,1);
    String f2s=hex.substring(1);
    try{
      i=Integer.parseInt(f1s);
      i*=16;
    }catch(Exception e){
        if("F".equalsIgnoreCase(f1s)) i=240;
        if("E".equalsIgnoreCase(f1s)) i=224;
        if("D".equalsIgnoreCase(f1s)) i=208;
        if("C".equalsIgnoreCase(f1s)) i=192;
        if("B".equalsIgnoreCase(f1s)) i=176;
        if("A".equalsIgnoreCase(f1s)) i=160;
    }
    try{
      j=Integer.parseInt(f2s);
    }catch(Exception e){
        if("F".equalsIgnoreCase(f2s)) j=15;
        if("E".equalsIgnoreCase(f2s)) j=14;
        if("D".equalsIgnoreCase(f2s)) j=13;
        if("C".equalsIgnoreCase(f2s)) j=12;
        if("B".equalsIgnoreCase(f2s)) j=11;
        if("A".equalsIgnoreCase(f2s)) j=10;
    }
    return i+j;
  }
  public static void main(String[] args)
  {
    PrintStream out=System.out;
    new RAQTo16Color();
    out.println(getRAQColorNum("1ffffff"));
    PrintStream out1=System.out;
    new RAQTo16Color();
    out1.println(get16color(16777215));
  }
}
