/*
 * Builds an email share for one week. The subject comes from SettingsManager, and the body lists
 * the week label, the four measurement field texts and the week's information converted from HTML
 * to plain text. Up to two images are attached: the custom photo if its file exists, and the
 * week's default picture, which is first inserted into the device's media store to get a shareable
 * URI. Without mounted external storage, only the storage error is shown.
 */
package com.oblaria.android.features.pregnancy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

class ShareClickListener implements View.OnClickListener
{
    final PregnancyActivity activity;
    final int position;

    ShareClickListener(PregnancyActivity _activity, int _position)
    {
        activity = _activity;
        position = _position;
    }

    @Override
    public void onClick(View v) {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File picturesFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pregnancyImages/");

            String pregnancyEmailSubject = SettingsManager.getInstance().getString("SharePregnancyWeekByWeekDataTitle");

            // Resource names carry no extension, so a ".jpg" suffix is removed from the default
            // image name before the bitmap lookup; the result also serves as the media store
            // title.
            String fileName = activity.allBundledData.getData().get(position).getDefaultImageName().replace(".jpg", "");

            // Uses the same pregnancy_<n>.png naming as editImage and updateImages.
            Uri customImageUri = Uri.fromFile(new File(picturesFolder.getAbsolutePath() + "/" + String.format("pregnancy_%d.png", activity.positionDetector)));

            Uri defaultImageUri = null;

            try{
                //converting bitmap image to uri of image
                Bitmap bm;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bm=PregnancyActivity.getBitmap(activity,fileName);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // insertImage returns the new entry's URI as a string; any failure in this block
                // is logged, and only the default image attachment is left out.
                String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bm, fileName, null);
                defaultImageUri = Uri.parse(path);
            }
            catch (Exception e){
                Log.e(PregnancyActivity.TAG, "Error emailing pregnancy weekbyweek data", e);
            }


            ArrayList<Uri> imagesToAttach = new ArrayList<>();
            if(new File(customImageUri.getPath()).exists())
            imagesToAttach.add(customImageUri);
            if(defaultImageUri!=null && defaultImageUri.toString().length()>0)
            imagesToAttach.add(defaultImageUri);

            String weekNumber = activity.listHelper.get(position);

            if (weekNumber.contains("week"))
            {
                // "week 21" becomes "21" and "week 1-4" becomes "1-4".
                weekNumber = weekNumber.replace("week ", "");
            }

            String information = activity.allBundledData.getData().get(position).getInformation();

            String informationText = Html.fromHtml(information).toString();
            // The regex drops, on each line, everything from the first "{" to the last "}" plus
            // trailing spaces; every occurrence of "body" is then removed wherever it appears. So
            // "body { margin: 0 } Text" becomes "body Text", then " Text", and "Text" after trim.
            informationText = informationText.replaceAll("\\{.*\\} *", "");
            informationText = informationText.replace("body", "");
            informationText = informationText.trim();

            Intent pregnancyEmailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // The message/rfc822 type narrows the chooser to email-capable apps.
            pregnancyEmailIntent.setType("message/rfc822");
            if(!CollectionsUtils.isEmpty(imagesToAttach))
            pregnancyEmailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagesToAttach);
            pregnancyEmailIntent.putExtra(Intent.EXTRA_SUBJECT, pregnancyEmailSubject);
            pregnancyEmailIntent.putExtra(Intent.EXTRA_TEXT,  "Week: " + weekNumber
                                                            + "\nWeight: " + activity.weightEditText.getText().toString()
                                                            + "\nWaist: " + activity.waistEditText.getText().toString()
                                                            + "\nBump: " + activity.bumpEditText.getText().toString()
                                                            + "\nBust: " + activity.bustEditText.getText().toString()
                                                            + "\n\n" + informationText);
            activity.startActivity(Intent.createChooser(pregnancyEmailIntent, "Send Email"));

        } else {
            activity.showExternalStorageError();
        }
    }
}
