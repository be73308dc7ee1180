/*
 * Holds an OTA firmware image in memory and splits it into 16-byte blocks for transfer. setFile
 * reads the whole stream and computes the block count. getBlock then frames any block as a
 * little-endian block ID, 16 data bytes and a CRC-16, padding the last block with 0xFF. getEndCmd
 * builds the closing command from the last block index. currentCount is a progress counter that
 * only moves through currentCountPlus, and close resets every field so a new file can be loaded.
 */
package com.quadetec.ms.sdk.ota;

import android.util.Log;

import com.quadetec.ms.sdk.debugging.D;
import com.quadetec.ms.sdk.utils.Func;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class OTA {
    
    /**
     * Every framed block carries exactly this many data bytes, so each getBlock result is 2 + 16 +
     * 2 = 20 bytes.
     */
    public final static int BLOCK_LENGTH = 16;

    private int bytesCount;
    
    private int blockCount;
    
    private int currentCount;
    
    private byte[] bytes;
    
    /**
     * Becomes true only when the last setFile call read at least one byte; close clears it.
     */
    private boolean isFileSuccess = false;

    /**
     * Reads the stream to its end in 4 KB chunks and keeps the whole image in memory. An empty
     * stream gives false, and a null stream fails with a caught NullPointerException and also
     * gives false. A non-null stream is closed in all cases.
     */
    public boolean setFile(InputStream fis){
        boolean isSuccess = false;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = fis.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            bytes = bos.toByteArray();
            bytesCount = bytes.length;
            // Rounds up so a partial tail still gets its own block: 35 bytes give 35 / 16 =
            // 2.1875, so 3 blocks.
            blockCount = (int)java.lang.Math.ceil(bytesCount / 16.0F);
            
            if(getBytesCount() != 0)
                isSuccess = true;
            
        } catch (FileNotFoundException e) {
            if(D.DEUBG) Log.i("MSSDK", "setFile() - FileNotFoundException.");
            e.printStackTrace();
        } catch (NullPointerException e) {
            if(D.DEUBG) Log.i("MSSDK", "setFile() - NullPointerException.");
            e.printStackTrace();
        } catch (IOException e) {
            if(D.DEUBG) Log.i("MSSDK", "setFile() - IOException.");
            e.printStackTrace();
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Set on every path, so a failed load marks the file unusable even if an earlier load had
        // succeeded.
        isFileSuccess = isSuccess;
        
        return isSuccess;
    }
    
    public boolean isFileSuccess() {
        return isFileSuccess;
    }
    
    private int getBytesCount(){
        return bytesCount;
    }
    
    public int getBlockCount(){
        return blockCount;
    }
    
    public int getCurrentCount(){
        return currentCount;
    }
    
    public void currentCountPlus(){
        currentCount++;
    }
    
    /**
     * Six bytes: 0x02, 0xFF, the last block index as a little-endian 16-bit value, then the one's
     * complement of each of those two bytes. With 300 blocks the index is 299 = 0x012B, so the
     * command is 02 FF 2B 01 D4 FE.
     */
    public byte[] getEndCmd() {
        byte[] sendData = new byte[6];
        
        sendData[0] = 0x02;
        sendData[1] = (byte)0xFF;
        sendData[2] = (byte)((blockCount - 1) & 0xFF);
        sendData[3] = (byte)(((blockCount - 1) >> 8) & 0xFF);        
        sendData[4] = (byte)(sendData[2] ^ 0xFF);
        sendData[5] = (byte)(sendData[3] ^ 0xFF);
        
        return sendData;
    }
    
    /**
     * Builds the frame for one block. With no image loaded, the NullPointerException from copying
     * a null array is caught before anything is appended, so an empty array comes back.
     */
    public byte[] getBlock(int blockID) {
        byte[] block = new byte[0];
        byte[] block_id = new byte[2];
        byte[] block_data = new byte[0];
        
        block_id[0] = (byte)(blockID & 0xFF);
        block_id[1] = (byte)((blockID >> 8) & 0xFF);
        
        try{
            if(blockID == (blockCount - 1)) {  // last block
                // Only the final block can be short. With 35 bytes, block 2 copies bytes 32–34
                // (remainder 3) and appends 13 bytes of 0xFF so the data part stays 16 bytes.
                int remainder = bytesCount % BLOCK_LENGTH; // if remainder == 0 size of block is 16 
                if(remainder == 0){
                    block_data = Arrays.copyOfRange(bytes, blockID * BLOCK_LENGTH, 
                                    (blockID * BLOCK_LENGTH + BLOCK_LENGTH));
                } else {
                    block_data = Arrays.copyOfRange(bytes, 
                            blockID * BLOCK_LENGTH, blockID * BLOCK_LENGTH + remainder);

                    byte[] fill_data = new byte[BLOCK_LENGTH - remainder];
                    for(int k = 0; k < fill_data.length; k++) {
                        fill_data[k] = (byte)0xFF;
                    }

                    block_data = Func.concatByteArrays(block_data, fill_data);
                }
            } else {
                block_data = Arrays.copyOfRange(bytes, 
                        blockID * BLOCK_LENGTH, blockID * BLOCK_LENGTH + BLOCK_LENGTH);
            }

            // The ID goes first so that the CRC computed below covers both the ID and the data.
            block = Func.concatByteArrays(block, block_id);
            block = Func.concatByteArrays(block, block_data);

            // The CRC is appended low byte first, matching the byte order of the block ID.
            int crc = CRC_16(byteToUnsignedChar(block));  // use CRC-16
            byte[] block_crc = new byte[2];
            block_crc[0] = (byte)(crc & 0xFF);
            block_crc[1] = (byte)((crc >> 8) & 0xFF);

            block = Func.concatByteArrays(block, block_crc);
        } catch(NullPointerException e){}
        
        return block;
    }
    
    /**
     * Bitwise, least-significant-bit-first CRC-16 with initial value 0xFFFF, reflected polynomial
     * 0xA001 and no final XOR. Each bit step shifts right and XORs in 0xA001 only when the low bit
     * of crc XOR data is 1. For example, starting at 0xFFFF with data bit 1 the low bits match, so
     * crc becomes 0x7FFF.
     */
    private int CRC_16(char[] arr_buff){
        int len = arr_buff.length, crc = 0xFFFF;
        char[] ccitt = {0x0000, 0xA001};

        for (int i = 0; i < len; i++){
            char byt = arr_buff[i];

            for(int k=0; k < 8; k++){
                crc = ccitt[(crc ^ byt)&1] ^ (crc >> 1);
                byt = (char)(byt >> 1);
            }
        }
        return crc;
    }
    
    /**
     * Drops the image and zeroes all counters, including progress, so this must run before reusing
     * the object for another transfer.
     */
    public void close() {
        bytesCount = 0;
        blockCount = 0;
        currentCount = 0;
        bytes = null;
        isFileSuccess = false;
    }
    
    /**
     * Widens each signed byte to 0–255 so the CRC sees 0xFF as 255 and not as -1 sign-extended.
     */
    private char[] byteToUnsignedChar(byte[] arr_buff) {
        char[] arrChar = new char[arr_buff.length];
        
        for(int i = 0; i < arrChar.length; i++){
            int n_byt = (int)arr_buff[i];
            arrChar[i] = (char)(n_byt & 0xFF);
        }
        return arrChar;
    }
}
