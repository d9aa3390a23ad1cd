/*
 * Stand-in for ZXing's scanner screen, com.google.zxing.client.android.CaptureActivity, which no
 * registry serves as a library. The camera is a device: this screen takes its one frame from a
 * binary greyscale PGM (P5) image whose path the system property "scanner.frame" names, decodes
 * it with zxing core and hands the result to handleDecode. With no frame, or no barcode in it, the
 * screen stays open and hands on nothing.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {

    public static final String FRAME_PROPERTY = "scanner.frame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View viewfinder = new View(this);
        viewfinder.setBackgroundColor(Color.BLACK);
        setContentView(viewfinder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String frame = System.getProperty(FRAME_PROPERTY);
        if (frame == null) {
            return;
        }
        try {
            byte[] data = Files.readAllBytes(new File(frame).toPath());
            if (data.length < 2 || data[0] != 'P' || data[1] != '5') {
                throw new IOException("not a binary PGM: " + frame);
            }
            // Header: width, height and maximum grey value, each after white space or comments.
            int[] header = new int[3];
            int pos = 2;
            for (int n = 0; n < 3; n++) {
                while (Character.isWhitespace(data[pos]) || data[pos] == '#') {
                    if (data[pos] == '#') {
                        while (data[pos] != '\n') {
                            pos++;
                        }
                    }
                    pos++;
                }
                while (Character.isDigit(data[pos])) {
                    header[n] = header[n] * 10 + data[pos++] - '0';
                }
            }
            int width = header[0];
            int height = header[1];
            byte[] grey = new byte[width * height];
            System.arraycopy(data, pos + 1, grey, 0, grey.length);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(grey, width, height, 0, 0, width, height, false))));
            int[] pixels = new int[grey.length];
            for (int i = 0; i < grey.length; i++) {
                pixels[i] = Color.rgb(grey[i] & 0xff, grey[i] & 0xff, grey[i] & 0xff);
            }
            handleDecode(result, Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        } catch (IOException | NotFoundException e) {
            Log.w("CaptureActivity", "no barcode in " + frame, e);
        }
    }

    /** Called with each decoded barcode and its frame. */
    public void handleDecode(Result rawResult, Bitmap barcode) {
    }
}
