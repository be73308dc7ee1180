// Stand-in for the Zaldevel watch SDK: the large upload in progress, cut into pieces of small packets.
package com.zaldevel.ble;

import android.os.Handler;
import android.os.Looper;

public class UploadState {
    private static final UploadState instance = new UploadState();
    private Handler handler;

    public boolean ready;
    public boolean uploading;
    public String dataType = "";
    public byte[] data = new byte[0];
    public int totalSize;
    // Data bytes of a piece's first small packet; the others carry 4 more.
    public int pieceSize;
    public int piecesPerBatch = 16;
    // Data bytes of a whole piece.
    public int pieceStride;
    public int totalPieces;
    // Small packets of the last piece.
    public int lastBatchPieces;
    public int lostCount;

    public static UploadState getInstance() {
        return instance;
    }

    public void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public Handler getHandler() {
        init();
        return handler;
    }

    public void start(String dataType, byte[] data) {
        this.dataType = dataType;
        this.data = data;
        totalSize = data.length;
        pieceSize = BluetoothService.getMTU() - 6;
        pieceStride = pieceSize + (piecesPerBatch - 1) * (pieceSize + 4);
        totalPieces = Math.max(1, (totalSize + pieceStride - 1) / pieceStride);
        int rest = totalSize - (totalPieces - 1) * pieceStride;
        lastBatchPieces = rest <= pieceSize ? 1 : 1 + (rest - pieceSize + pieceSize + 3) / (pieceSize + 4);
        lostCount = 0;
    }
}
