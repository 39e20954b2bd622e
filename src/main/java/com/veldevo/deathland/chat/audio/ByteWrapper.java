/*
 * Reads and writes big-endian ints and longs, length-prefixed UTF-8 strings, single bytes and raw
 * byte runs at one moving cursor over a caller's array. Reads and writes share that cursor, so
 * switching direction needs rewind or rewrap. Writes go straight into the wrapped array, so the
 * caller must size it; an overrun ends in ArrayIndexOutOfBoundsException.
 */
package com.veldevo.deathland.chat.audio;

import java.io.UnsupportedEncodingException;

public class ByteWrapper
{
    private byte[] buf;
    /**
     * startOffset and length mark the window; pos is an absolute index into buf, not relative to
     * startOffset.
     */
    private int startOffset;
    private int length;
    
    private int pos;
    
    
    private ByteWrapper(final byte[] buf, final int offset, final int length)
    {
        rewrap(buf, offset, length);
    }
    
    public static ByteWrapper wrap(byte[] sendBuffer)
    {
        return wrap(sendBuffer, 0, sendBuffer.length);
    }
    
    public static ByteWrapper wrap(byte[] buf, int offset, int length)
    {
        return new ByteWrapper(buf, offset, length);
    }
    
    /**
     * Lets one wrapper be pointed at another array or window, with the cursor reset to its start.
     */
    public void rewrap(byte[] buf, int offset, int length)
    {
        this.buf = buf;
        this.startOffset = offset;
        this.pos = offset;
        this.length = length;
    }

    //UTFにエンコードした文字列を保存
    public void putUTF(String string)
    {
        //length & content
        try
        {
            // Written as a 4-byte length and then the bytes; "ab" becomes 00 00 00 02 61 62.
            byte[] stringBytes = string.getBytes("UTF-8");
            putInt(stringBytes.length);
            //レコードにセット
            System.arraycopy(stringBytes, 0, buf, pos, stringBytes.length);
            
            pos += stringBytes.length;
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores the low 8 bits of value in one byte; getChar reads one byte back.
     */
    public void putChar(char value)
    {
        buf[pos++] = (byte) value;
    }
    
    public char getChar()
    {
        return ((char)buf[pos++]);
    }
    
    //保存したUTFエンコードされた文字列を取得
    public String getUTF()
    {
        int length = getInt();  //文字列データの長さ(バイト数)を読み込み
        
        byte[] string = new byte[length];
        System.arraycopy(buf, position(), string, 0, length);     //文字列レコードからstringへコピー
        
        String res = new String(string);
        pos += length;  //posを文字列レコード分進める
        
        return res;
    }

    /**
     * Big-endian, filled from the last byte backward: 0x01020304 becomes 01 02 03 04.
     */
    public void putInt(int v)
    {
        for(int i = 3; i >= 0; i--)
        {
            buf[pos + i] = (byte)(v & 0xFF);
            v = v >> 8;
        }
        pos += 4;
    }
    
    public int getInt()
    {
        int result = 0;
        for(int i = 0; i < 4; i++)
        {
            result = result << 8;
            result |= (buf[pos++] & 0xFF);
        }
        
        return(result);
    }

    public void putLong(long l)
    {
        for(int i = 7; i >= 0; i--)
        {
            buf[pos + i] = (byte)(0xFFL & l);
            l = l >> 8;
        }
        pos += 8;
    }

    /**
     * Masking with 0xFF keeps negative bytes from sign-extending over the bits already gathered.
     */
    public long getLong()
    {
        long result = 0;
        for(int i = 0; i < 8; i++)
        {
            result = result << 8;
            result = result | (0xFF & buf[pos++]);
        }
        
        return(result);
    }

    public void putBytes(byte[] buffer, int length)
    {
        System.arraycopy(buffer, 0, buf, pos, length);
        pos += length;
    }
    
    //バッファから残りのデータを抜き出す
    public byte[] getRemaining()
    {
        // Copies from the cursor to the window end and moves the cursor there; with offset 2,
        // length 10 and pos 5, it returns 7 bytes.
        byte[] res = new byte[startOffset + length - position()];
        System.arraycopy(buf, position(), res, 0, res.length);
        pos = startOffset + length;
        
        return res;
    }

    public void rewind()
    {
        pos = startOffset;
    }

    public int position() { return pos; }
    public void skip(int len) { pos += len; }
}
