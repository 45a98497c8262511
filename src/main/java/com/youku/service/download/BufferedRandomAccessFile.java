/*
 * Extends RandomAccessFile with one block-aligned in-memory window of 2^bufBits bytes, and keeps
 * its own logical pointer and end-of-file instead of relying on the underlying file position. seek
 * decides whether the window must move; when it does, it flushes dirty bytes through flushBuffer
 * and then reloads the aligned block with fillBuffer. write copies into the window when the whole
 * range ends inside it, and otherwise writes straight to disk. read(byte[]) flushes and then reads
 * directly from disk. close writes back pending window bytes before releasing the file.
 */
package com.youku.service.download;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BufferedRandomAccessFile extends RandomAccessFile
{
    protected byte buf[];  //文件缓冲区
    protected boolean append; //是否以可写方式打开文件
    protected long pointer; //当前文件指针
    protected long bufStart; //文件缓冲区相对于文件起始位移
    protected long bufEnd;   //文件缓冲区结束位置，大小为文件范围长度（bufStart，bufEnd）
    protected long fileEnd;  //文件最后一个字节的位置
    protected long initialLength;//初始文件大小
    protected int bufBits; //文件缓冲区大小位数，缓冲区大小为2的bufBits次方字节，例如为5大小为32字节
    protected int bufSize; //文件缓冲区大小值
    protected long bufMask; //文件缓冲区掩码，用于标识文件缓冲区范围
    protected boolean dirty; //文件缓冲区是否为脏页
    protected int bufValid; //缓冲区有效字节数
    protected String filename;  //文件名

    /**
     * Constructors without a mode open the file read-only, and those without a bit length use 10
     * bits, a 1024-byte window; all of them end in the (name, mode, bufBitLen) constructor.
     */
    public BufferedRandomAccessFile(String name)
        throws IOException
    {
        this(name, "r", 10);
    }

    public BufferedRandomAccessFile(File f)
        throws IOException
    {
        this(f.getPath(), "r", 10);
    }

    public BufferedRandomAccessFile(String name, int bufBitLen)
        throws IOException
    {
        this(name, "r", bufBitLen);
    }

    public BufferedRandomAccessFile(File f, int bufBitLen)
        throws IOException
    {
        this(f.getPath(), "r", bufBitLen);
    }

    public BufferedRandomAccessFile(String name, String mode)
        throws IOException
    {
        this(name, mode, 10);
    }

    public BufferedRandomAccessFile(File f, String mode)
        throws IOException
    {
        this(f.getPath(), mode, 10);
    }

    public BufferedRandomAccessFile(String name, String mode, int bufBitLen)
        throws IOException
    {
        // The file must be opened first because init reads its current length and position.
        super(name, mode);
        init(name, mode, bufBitLen);
    }

    public BufferedRandomAccessFile(File f, String mode, int bufBitLen)
        throws IOException
    {
        this(f.getPath(), mode, bufBitLen);
    }

    //初始化
    private void init(String name, String mode, int bufBitLen)
        throws IOException
    {
        // Any mode other than exactly "r" counts as writable, for example "rw" or "rws".
        append = mode.equals("r") ^ true;//判断文件打开方式，是否可写
        filename = name;//文件名
        initialLength = super.length();//RandomAccessFile方法
        // For an empty file, fileEnd starts at -1.
        fileEnd = initialLength - 1L;//初始化文件结束位置，即最后一个字节的位置
        pointer = super.getFilePointer();
        if(bufBitLen < 0)//判断bufBitLen合法性
            throw new IllegalArgumentException("bufbitlen size must >= 0");
        bufBits = bufBitLen;
        bufSize = 1 << bufBitLen;//文件缓冲区大小
        buf = new byte[bufSize];
        // With bufBitLen 10, bufSize is 1024 and the mask clears the low 10 bits, so ANDing an
        // offset with it rounds the offset down to a block boundary.
        bufMask = ~((long)bufSize - 1L);//计算掩码
        dirty = false;//脏页
        bufValid = 0;//缓冲区有效字节数
        // Start and end of -1 mean no block is loaded, so the first seek to a non-negative
        // position always loads one.
        bufStart = -1L;//当前缓冲区与文件起始值的位移，即文件缓冲区起始位置,bufStart=canonical(pointer)
        bufEnd = -1L;//当前缓冲区结束位置
    }

    //将脏缓冲区内容写回文件
    private void flushBuffer()
        throws IOException
    {
        if(dirty)
        {
            // The window is written back at bufStart and covers only the bufValid bytes that hold
            // data.
            if(super.getFilePointer() != bufStart)//判断文件指针
                super.seek(bufStart);
            super.write(buf, 0, bufValid);
            dirty = false;
        }
    }

    //填充文件缓冲区
    private int fillBuffer()
        throws IOException
    {
        int count = 0;
        super.seek(bufStart);
        // Loading overwrites the window, so its old contents must already have been flushed by the
        // caller, as seek does.
        dirty = false;
        count = super.read(buf);
        return count;
    }

    //写入范围为off--off+len的内容。
    public void write(byte b[], int off, int len)
        throws IOException
    {
    	//要写入的内容超出当前缓冲区，则直接写入文件
        if(pointer + (long)len - 1L <= bufEnd)
        {
            // Buffering needs the whole range to end at or before bufEnd; e.g. bufStart 4096,
            // pointer 4100, len 10 copies into buf[4..13], and bufValid becomes at least 14.
            System.arraycopy(b, off, buf, (int)(pointer - bufStart), len);
            dirty = true;
            bufValid = (int)max((pointer + (long)len) - bufStart, bufValid);
        } else
        {
            // Otherwise the bytes bypass the window and go to disk at the logical pointer.
            super.seek(pointer);
            super.write(b, off, len);
        }
        //重置文件结束位置
        if(pointer + (long)len - 1L > fileEnd)
            fileEnd = (pointer + (long)len) - 1L;
        //更新文件指针
        seek(pointer + (long)len);
    }

    public void write(byte b[])
        throws IOException
    {
        write(b, 0, b.length);
    }

    public int read(byte b[])
        throws IOException
    {
        int count = 0;
        // Flushing first lets the direct read see bytes that so far exist only in the window.
        flushBuffer();
        super.seek(pointer);
        count = super.read(b, 0, b.length);
        // Going through seek advances the logical pointer and may move the window; a count of 0 or
        // -1 leaves the pointer where it is.
        if(count > 0)
            seek(pointer + (long)count);
        return count;
    }

    //跳转到pos位置开始读取数据
    public void seek(long pos)
        throws IOException
    {
    	//pointer指针不在缓冲区，则缓冲一次
        if(pos < bufStart || pos > bufEnd)//pos不在缓冲区，缓冲一下
        {
            // Pending writes have to reach disk before bufStart changes or the window is refilled.
            flushBuffer();
            //pos在文件描述字正文范围内时，将其调入缓冲区
            if(pos >= 0L && pos <= fileEnd && fileEnd != 0L)
            {
                // With 1024-byte blocks, pos = 5000 gives bufStart 4096 and bufEnd 5119.
                bufStart = bufMask & pos;//文件缓冲区起始位置，按缓冲区大小对齐
                bufStart = bufMask & pos;//文件缓冲区相对于文件的偏移位置
                bufValid = fillBuffer();//读取文件，填充缓冲区，并返回缓冲区有效字节数。
            } else
            //文件为空或pos在文件末尾之后时，缓冲区从pos开始
            {
                // For a negative position, bufStart is left as it was.
                if(pos == 0L && fileEnd == 0L || pos > fileEnd)
                {
                    bufStart = pos;
                    bufValid = 0;
                }
            }
            // bufEnd always spans a full bufSize from bufStart, even when fewer bytes are valid,
            // so writes just past the file end can still be buffered.
            bufEnd = (bufStart + (long)bufSize) - 1L;
        }
        pointer = pos;
    }

    //返回文件大小
    public long length()
        throws IOException
    {
        // The reported size is never smaller than the size the file had when it was opened.
        return max(fileEnd + 1L, initialLength);
    }

    //设置文件大小
    public void setLength(long newLength)
        throws IOException
    {
        // A zero or negative length stores fileEnd as 0.
        if(newLength > 0L)
            fileEnd = newLength - 1L;
        else
            fileEnd = 0L;
        super.setLength(newLength);
    }

    public long getFilePointer()
        throws IOException
    {
        // This position can differ from the underlying file position, because buffered writes and
        // window loads move the two separately.
        return pointer;
    }

    private long max(long a, long b)
    {
        return a > b ? a : b;
    }

    public void close()
        throws IOException
    {
        try
        {
            // The finally block closes the file even when writing back the window throws.
            flushBuffer();
        } finally
        {
            super.close();
        }
    }

}
