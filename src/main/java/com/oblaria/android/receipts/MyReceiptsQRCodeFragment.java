/*
 * Shows the user's email and a QR code that encodes a prefix from settings followed by either the
 * email or the phone number. newInstance chooses which value to use from a setting and stores it
 * in the arguments. onViewCreated then uses ZXing to encode the text into a 104-pixel bitmap and
 * stretches the image to a square as wide as the screen. onResume and onPause keep a flag on the
 * host ReceiptsActivity that is true only while this screen is in the foreground.
 */
package com.oblaria.android.receipts;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.oblaria.android.R;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnviews.ui.NNTextView;
import com.cyrolor.morelyticssdk.Morelytics;

public class MyReceiptsQRCodeFragment extends Fragment {
    private static final String TAG = MyReceiptsQRCodeFragment.class.getSimpleName();
    private NNTextView mailTextView;
    private NNTextView textView;
    private NNTextView subtextView;
    /**
     * This is set in onViewCreated and used in onResume and onPause, so the fragment must be
     * hosted by a ReceiptsActivity.
     */
    private ReceiptsActivity activity;

    public static MyReceiptsQRCodeFragment newInstance(String email, String phoneNumber) {
        MyReceiptsQRCodeFragment fragment = new MyReceiptsQRCodeFragment();
        Bundle arg = new Bundle();
        // Only the value 1 selects the email; any other value selects the phone number.
        String qrCodeGenerator = SettingsManager.getInstance().getInteger("yReceiptsQRCodeGenerator") == 1 ? email : phoneNumber;
        arg.putString("CodeGenerator", qrCodeGenerator);
        arg.putString("email", email);
        fragment.setArguments(arg);
        return fragment;
    }

    public MyReceiptsQRCodeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Morelytics.trackEntry(this);
        View view = inflater.inflate(R.layout.fragment_my_receipts_qrcode, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mailTextView = (NNTextView) view.findViewById(R.id.email_text);
        textView = (NNTextView) view.findViewById(R.id.text);
        subtextView = (NNTextView) view.findViewById(R.id.message);
        mailTextView.setText(getArguments().getString("email"));

        // replaceAll treats "\n" as a regex that matches newline characters, so each line break in
        // the setting becomes a space and the text reads as one paragraph.
        textView.setText(SettingsManager.getInstance().getString("yReceiptsQRCodeText").replaceAll("\n", " "));
        subtextView.setText(SettingsManager.getInstance().getString("yReceiptsQRCodeSubText").replaceAll("\n", " "));
        if (getActivity() instanceof ReceiptsActivity) {
            activity = (ReceiptsActivity) getActivity();
        }

        try {
            ImageView imageView = (ImageView) view.findViewById(R.id.qr_code_image);
            String paddedText = SettingsManager.getInstance().getString("yReceiptsQRCodeSuffix") + getArguments().getString("CodeGenerator");
            int qrCodeDimention = 104;
            QRCodeWriter writer = new QRCodeWriter();
            // ZXing returns a 104 by 104 matrix that includes its quiet-zone margin, with the
            // modules scaled to fill it.
            BitMatrix bm = writer.encode(paddedText, BarcodeFormat.QR_CODE, qrCodeDimention, qrCodeDimention);
            // RGB_565 is enough for black and white and uses 2 bytes per pixel, so 104 × 104 × 2 =
            // 21,632 bytes.
            Bitmap image = Bitmap.createBitmap(qrCodeDimention, qrCodeDimention, Bitmap.Config.RGB_565);
            // i is the x column and j the y row, the same order that BitMatrix.get and setPixel
            // take.
            for (int i = 0; i < qrCodeDimention; i++) {//width
                for (int j = 0; j < qrCodeDimention; j++) {//height
                    image.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            imageView.setImageBitmap(image);
            // The view is made a square as wide as the screen, so on a 1080-pixel screen the
            // 104-pixel image is scaled about 10.4 times.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(SettingsManager.getInstance().getScreenWidth(), SettingsManager.getInstance().getScreenWidth()));
            // Filtering is turned off so the scaled-up modules keep hard edges instead of
            // blurring, which keeps the code readable.
            imageView.getDrawable().setFilterBitmap(false);
        } catch (WriterException e) {
            // If encoding fails, the error is logged and the image view is left without a code.
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set here and cleared in onPause, so it is true only while the fragment is
        // resumed.
        activity.isQRFragmentShowing = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.isQRFragmentShowing = false;
    }
}
