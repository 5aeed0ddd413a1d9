/*
 * Runs a camera QR reader and returns the first code it reads to a new AddKidDetails instance. The
 * learner list and the mode number received in the intent are passed through unchanged on both
 * ways out, a read or back. The code itself goes under "qrCode1" for mode 1 and "qrCode2" for any
 * other mode. The camera runs only between onResume and onPause.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.jalrolix.app.magicenglish.Items.ChildItems;
import com.jalrolix.app.magicenglish.R;

import java.util.ArrayList;

/**
 * Scans a licence QR code for AddKidDetails, which finished when it opened this screen. The
 * learner list and mode ("type") go back with the code (as qrCode1 or qrCode2 for that mode), or
 * without one on back.
 */
public class QRCodeDecoderActivity extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener {

    private ImageButton back;

    private QRCodeReaderView qrCodeReaderView;

    private ArrayList<ChildItems> childItems;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_decoder);

        // Unchecked cast of the Serializable extra; if the caller sent no list this is null, and
        // null is passed back as it is.
        childItems = (ArrayList<ChildItems>) getIntent().getSerializableExtra("childList");
        // A missing "type" extra defaults to mode 1.
        type = getIntent().getIntExtra("type", 1);

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        qrCodeReaderView = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        // Decoding must be on for onQRCodeRead to receive codes.
        qrCodeReaderView.setQRDecodingEnabled(true);
        qrCodeReaderView.setBackCamera();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // The reported points are unused. For example, type 2 with text "X" sends qrCode2 = "X"
        // and type 2 back to AddKidDetails.
        Intent intent = new Intent(QRCodeDecoderActivity.this, AddKidDetails.class);
        intent.putExtra("type", type);
        intent.putExtra(type == 1 ? "qrCode1" : "qrCode2", text);
        intent.putExtra("childList", childItems);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started in onResume so the camera also resumes after the screen returns from the
        // background.
        qrCodeReaderView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released on every pause, so the camera is not held while another screen is in front.
        qrCodeReaderView.stopCamera();
    }

    @Override
    public void onBackPressed() {
        // Same extras as a read, minus any code, so AddKidDetails reopens in the mode it had.
        Intent intent = new Intent(QRCodeDecoderActivity.this, AddKidDetails.class);
        intent.putExtra("type", type);
        intent.putExtra("childList", childItems);
        startActivity(intent);
        finish();
    }
}
