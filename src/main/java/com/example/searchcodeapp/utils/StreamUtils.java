package com.example.searchcodeapp.utils;

import android.content.res.Resources;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 输入流读取
 *
 */
public class StreamUtils {
    /**
     * Copies is to os in 1024-byte chunks, then closes both. If either stream is null, nothing is
     * copied or closed.
     */
    public static void readData (InputStream is,OutputStream os)throws IOException{
        if(is!=null&&os!=null){
            BufferedInputStream in = new BufferedInputStream(is);
            BufferedOutputStream out = new BufferedOutputStream(os);
            byte[] buffer = new byte[1024];
            int len=0;
            try {
                while (true) {
                    len = in.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    // 写出，不是写buffer.length，是len，表示有读取到多少就写多少
                    out.write(buffer,0,len);
                }
            } finally {
                // Closed also when reading or writing fails; in first, since closing out flushes
                // buffered bytes into os, which can fail again. Closing the wrappers also closes
                // the wrapped streams, so the later closes repeat them.
                in.close();
                out.close();
                os.close();
                is.close();
            }
        }
    }

    /**
     * Creates missing parent directories and the file, then overwrites it with the whole stream
     * and closes both streams; the file's stream is closed whatever happens.
     */
    public static void save(InputStream is,File file)throws Resources.NotFoundException, IOException{
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        if(!file.exists()){
            file.createNewFile();
        }
        FileOutputStream os = new FileOutputStream(file);
        try {
            readData(is, os);
        } finally {
            os.close(); // also when is is null and readData closes nothing
        }
    }
}
