/*
 * Encodes bytes as standard Base64 text and decodes it back, using two lookup tables filled once
 * in static initializers. Decoding first squeezes whitespace out of the text in place, then checks
 * the length, each character and the padding, and returns null for malformed input instead of
 * throwing. Encoding works in three-byte groups and pads the last, shorter group with '='.
 */
package pay;

public class Base64Codec {
    public static char PAD = '=';
    /**
     * Sized 128 so any char below 128 can index it directly; entries left at -1 mark characters
     * outside the alphabet.
     */
    public static byte[] decodeTable = new byte[128];

    static {
        int i;
        for(i = 0; i < decodeTable.length; ++i) {
            decodeTable[i] = -1;
        }

        // Uppercase letters get 0..25, lowercase letters 26..51, digits 52..61, and '+' and '/'
        // get 62 and 63, which is the standard alphabet.
        for(i = 90; i >= 65; --i) {
            decodeTable[i] = (byte)(i - 65);
        }

        for(i = 122; i >= 97; --i) {
            decodeTable[i] = (byte)(26 + i - 97);
        }

        for(i = 57; i >= 48; --i) {
            decodeTable[i] = (byte)(52 + i - 48);
        }

        decodeTable[43] = 62;
        decodeTable[47] = 63;
    }

    public static char[] encodeTable = new char[64];

    static {
        int i;
        for(i = 0; i <= 25; ++i) {
            encodeTable[i] = (char)(65 + i);
        }

        i = 26;

        int j;
        for(j = 0; i <= 51; ++j) {
            encodeTable[i] = (char)(97 + j);
            ++i;
        }

        i = 52;

        for(j = 0; i <= 61; ++j) {
            encodeTable[i] = (char)(48 + j);
            ++i;
        }

        encodeTable[62] = 43;
        encodeTable[63] = 47;
    }


    public static byte[] decode(String pArray) {
        if (pArray == null) {
            return null;
        } else {
            char[] base64Data = pArray.toCharArray();
            // Only the first len characters of the array are meaningful after this call.
            int len = stripWhitespace(base64Data);
            // Only whole four-character groups are accepted, so unpadded input such as "TWE" gives
            // null.
            if(len % 4 != 0) {
                return null;
            } else {
                int numberQuadruple = len / 4;
                if(numberQuadruple == 0) {
                    return new byte[0];
                } else {
                    // Sized for full groups; when the last group is padded, a shorter copy is
                    // returned instead.
                    byte[] result = new byte[3 * numberQuadruple];
                    int lastData = 0;
                    int dataIndex = 0;
                    int i = 0;
                    char d1 = 0;
                    char d2 = 0;
                    byte b1;
                    byte b2;
                    byte b3;
                    byte b4;

                    // Every group but the last must hold four real characters, and each one packs
                    // 6+6+6+6 bits into three bytes; the byte cast drops bits above the low eight.
                    for(i = 0; i < numberQuadruple - 1; i++) {
                        d1 = base64Data[lastData++];
                        if (!isBase64Char(d1)) {
                            return null;
                        }
                        d2 = base64Data[lastData++];
                        if (!isBase64Char(d2)) {
                            return null;
                        }
                        char d3 = base64Data[lastData++];
                        if (!isBase64Char(d3)) {
                            return null;
                        }
                        char d4 = base64Data[lastData++];
                        if (!isBase64Char(d4)) {
                            return null;
                        }
                        b1 = decodeTable[d1];
                        b2 = decodeTable[d2];
                        b3 = decodeTable[d3];
                        b4 = decodeTable[d4];
                        result[dataIndex++] = (byte)(b1 << 2 | b2 >> 4);
                        result[dataIndex++] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                        result[dataIndex++] = (byte)(b3 << 6 | b4);
                    }

                    // last quadruple may carry padding
                    d1 = base64Data[lastData++];
                    if (!isBase64Char(d1)) {
                        return null;
                    }
                    d2 = base64Data[lastData++];
                    if (!isBase64Char(d2)) {
                        return null;
                    }

                    b1 = decodeTable[d1];
                    b2 = decodeTable[d2];

                    // After the loop, i equals numberQuadruple - 1 and dataIndex equals 3 * i, and
                    // these size the padded copies below.
                    char d3 = base64Data[lastData++];
                    char d4 = base64Data[lastData++];
            if (!isBase64Char(d3) || !isBase64Char(d4)) {
                // Two pads leave a single byte, so the low four bits of the second character would
                // be lost; they must be zero or the input is rejected.
                if (isPadChar(d3) && isPadChar(d4)) {
                    if ((b2 & 15) != 0) {
                        return null;
                    } else {
                        byte[] tmp = new byte[i * 3 + 1];
                        System.arraycopy(result, 0, tmp, 0, i * 3);
                        tmp[dataIndex] = (byte)(b1 << 2 | b2 >> 4);
                        return tmp;
                    }
                } else if (!isPadChar(d3) && isPadChar(d4)) {
                    b3 = decodeTable[d3];
                    if ((b3 & 3) != 0) {
                        return null;
                    } else {
                        byte[] tmp = new byte[i * 3 + 2];
                        System.arraycopy(result, 0, tmp, 0, i * 3);
                        tmp[dataIndex++] = (byte)(b1 << 2 | b2 >> 4);
                        tmp[dataIndex] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                        return tmp;
                    }
                } else {
                    // A pad in the third position without one in the fourth is rejected.
                    return null;
                }
            } else {
                b3 = decodeTable[d3];
                b4 = decodeTable[d4];
                result[dataIndex++] = (byte)(b1 << 2 | b2 >> 4);
                result[dataIndex++] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                result[dataIndex++] = (byte)(b3 << 6 | b4);
                return result;
            }
        }
        }
        }
    }

    public static String encode(byte[] pArray) {
        if(pArray == null) {
            return null;
        } else {
            int lengthDataBits = pArray.length * 8;
            if(lengthDataBits == 0) {
                return "";
            }
            // The remainder selects the tail: 8 means one leftover byte and two pads, 16 means two
            // leftover bytes and one pad.
            int fewerThan24bits = lengthDataBits % 24;
            int numberTriplets = lengthDataBits / 24;

            char[] base64Data = new char[(fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets) * 4];
            int dataIndex = 0;

            int firstIndex;
            int i;
            for(i = 0; i < numberTriplets; ++i) {
                firstIndex = 4 * i;
                byte d1 = pArray[dataIndex++];
                byte d2 = pArray[dataIndex++];
                byte d3 = pArray[dataIndex++];
                byte b2 = (byte)(d2 & 15);
                byte b1 = (byte)(d1 & 3);
                // A right shift of a negative byte brings in sign bits, and the XOR clears them,
                // leaving the top six bits. For -1, (-1 >> 2) ^ 192 casts to 63. c2 and c3 do the
                // same for the top four and top two bits.
                byte c1 = (byte)(((d1 & -128) == 0?d1 >> 2:(d1 >> 2) ^ 192));
                byte c2 = (byte)(((d2 & -128) == 0?d2 >> 4:(d2 >> 4) ^ 240));
                byte c3 = (byte)(((d3 & -128) == 0?d3 >> 6:(d3 >> 6) ^ 252));
                base64Data[firstIndex++] = encodeTable[c1];
                base64Data[firstIndex++] = encodeTable[b1 << 4 | c2];
                base64Data[firstIndex++] = encodeTable[b2 << 2 | c3];
                base64Data[firstIndex++] = encodeTable[d3 & 63];
            }

            i = 4 * i;
            byte d1;
            if(fewerThan24bits == 8) {
                d1 = pArray[dataIndex++];
                byte b1 = (byte)(d1 & 3);
                byte c1 = (byte)(((d1 & -128) == 0?d1 >> 2:(d1 >> 2) ^ 192));
                base64Data[i++] = encodeTable[c1];
                base64Data[i++] = encodeTable[b1 << 4];
                base64Data[i++] = PAD;
                base64Data[i++] = PAD;
            } else if(fewerThan24bits == 16) {
                d1 = pArray[dataIndex++];
                byte d2 = pArray[dataIndex++];
                byte b1 = (byte)(d1 & 3);
                byte b2 = (byte)(d2 & 15);
                byte c1 = (byte)(((d1 & -128) == 0?d1 >> 2:(d1 >> 2) ^ 192));
                byte c2 = (byte)(((d2 & -128) == 0?d2 >> 4:(d2 >> 4) ^ 240));
                base64Data[i++] = encodeTable[c1];
                // For "Ma" (77, 97): c1 = 19, then 6 | 1 << 4 = 22, then 1 << 2 = 4, which gives
                // "TWE=".
                base64Data[i++] = encodeTable[c2 | b1 << 4];
                base64Data[i++] = encodeTable[b2 << 2];
                base64Data[i++] = PAD;
            }

            return new String(base64Data);
        }
    }

    /**
     * Moves the non-whitespace characters to the front of the same array and returns how many
     * there are; a null array gives 0.
     */
    public static int stripWhitespace(char[] pChars) {
        if(pChars == null) {
            return 0;
        } else {
            int count = 0;
            // tmp is the same array as pChars; this works because count never gets ahead of i, so
            // no character is overwritten before it is read.
            char[] tmp = pChars;
            int len = pChars.length;

            for(int i = 0; i < len; ++i) {
                if(!isWhitespace(tmp[i])) {
                    pChars[count++] = tmp[i];
                }
            }

            return count;
        }
    }

    public static boolean isBase64Char(char pChar) {
        // The bound check stops chars of 128 and above from indexing past the table. '=' maps to
        // -1, so it does not count as a Base64 character here.
        return pChar < 128 && decodeTable[pChar] != -1;
    }

    public static boolean isPadChar(char pChar) {
        return pChar == PAD;
    }

    public static boolean isWhitespace(char pChar) {
        // Only space, carriage return, line feed and tab count as whitespace.
        return pChar == 32 || pChar == 13 || pChar == 10 || pChar == 9;
    }
}
