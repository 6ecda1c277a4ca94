package com.ixrotor.common.base64;

/**
 * Standard Base64 alphabet indexed by 6-bit value, plus its padding character.
 */
class Shared {
   static String chars
         = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
   static char   pad ='=';
}
