/*
 * Shows a form about a scroll's condition (cracks yes/no, approximate inches and material) and
 * sends the answers with the captured photo through an email chooser. The photo URI comes from the
 * camera screen's static field on first creation and from saved state after recreation. Submit
 * builds an ACTION_SEND intent with the answers as text and the photo as a JPEG stream. Returning
 * from the chooser shows a thank-you dialog whose button closes the form.
 */
package com.dallebex.mezuzahguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.TheSaberTeam.MezuzahGuide.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityHomeAuthenticateForm extends Activity {

    private static final String TAG = ActivityHomeAuthenticateForm.class.getSimpleName();

    private ScrollView rootScrollView;
    /**
     * Kept as fields so each handler can attach both listeners again after changing the checked
     * states.
     */
    private View.OnClickListener onClickListener_no, onClickListener_yes;
    private TextView textView_title;
    private TextView textView1;
    private TextView textView2;
    private TextView textView_cracks, textView_inches, textView_material;
    private CheckedTextView checkedTextView_cracks_yes, checkedTextView_cracks_no;
    private EditText editText_inches;
    List<String> list;
    private Spinner spinner_material;
    private Button btn_buy, btn_submit, btn_back;

    /**
     * When this stays null, Submit does nothing.
     */
    Uri uriPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");

        // The photo URI is taken over from the camera screen and cleared. Later launches then get
        // a new URI or none; a recreated form keeps the one it had.
        uriPhoto = savedInstanceState == null ? ActivityAuthenticateCamera.imageUri
                : (Uri) savedInstanceState.getParcelable("uriPhoto");
        ActivityAuthenticateCamera.imageUri = null;

        setContentView(R.layout.activity_home_authenticate_form);

        textView_title = findViewById(R.id.textView_title);
        btn_buy = findViewById(R.id.btn_buy);

        textView_title.setText("Authenticate");
        btn_buy.setVisibility(View.GONE);

        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView_cracks = findViewById(R.id.textView_cracks);
        checkedTextView_cracks_yes = findViewById(R.id.btn_cracks_yes);
        checkedTextView_cracks_no = findViewById(R.id.btn_cracks_no);
        textView_inches = findViewById(R.id.textView_inches);
        editText_inches = findViewById(R.id.editText_inches);
        textView_material = findViewById(R.id.textView_material);
        spinner_material = findViewById(R.id.spinner_material);
        btn_back = findViewById(R.id.btn_back);
        btn_submit = findViewById(R.id.btn_submit);

        Typeface mokka_regular = Typeface.createFromAsset(getAssets(), Config.FONT_FILENAME_MOKKA_REGULAR);
        textView1.setTypeface(mokka_regular);
        textView1.setTextSize(17f);
        textView1.setText(Utils.trim(Html.fromHtml("<h3><b>Authentication</b></h3>")));
        textView2.setText("Please provide some details about the condition of your mezuzah scroll");
        textView_cracks.setText("Cracks in the letters?");

        checkedTextView_cracks_no.setText("No");
        checkedTextView_cracks_yes.setText("Yes");

        // "No" is the default answer.
        checkedTextView_cracks_no.setChecked(true);
        checkedTextView_cracks_yes.setChecked(false);

        // The two views act as a radio pair: each click checks its own item and unchecks the
        // other.
        checkedTextView_cracks_no.setOnClickListener(onClickListener_no = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedTextView_cracks_no.setOnClickListener(null);
                checkedTextView_cracks_yes.setOnClickListener(null);

                checkedTextView_cracks_no.setChecked(true);
                checkedTextView_cracks_yes.setChecked(false);

                checkedTextView_cracks_no.setOnClickListener(onClickListener_no);
                checkedTextView_cracks_yes.setOnClickListener(onClickListener_yes);
            }
        });
        checkedTextView_cracks_yes.setOnClickListener(onClickListener_yes = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedTextView_cracks_no.setOnClickListener(null);
                checkedTextView_cracks_yes.setOnClickListener(null);

                checkedTextView_cracks_no.setChecked(false);
                checkedTextView_cracks_yes.setChecked(true);

                checkedTextView_cracks_no.setOnClickListener(onClickListener_no);
                checkedTextView_cracks_yes.setOnClickListener(onClickListener_yes);
            }
        });

        textView_inches.setText("Approx. inches of scroll:");
        textView_material.setText("Material:");
        // The order here must match the spinner positions, because Submit reads the material back
        // by index.
        list = new ArrayList<String>();
        list.add("Parchment");
        list.add("Paper");
        list.add("Not sure");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.itemview_spinner, list);
        dataAdapter.setDropDownViewResource(R.layout.itemview_dropdown_spinner);
        spinner_material.setAdapter(dataAdapter);
        // Parchment is preselected.
        spinner_material.setSelection(0);

        btn_back.setText("Back");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_submit.setText("Submit");
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uriPhoto != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);

                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@scribe-service.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Authentication");

                    StringBuilder builderContent = new StringBuilder();
                    // For cracks Yes, inches "6" and Paper, the body is "Cracks in the letters?
                    // Yes", "Approx. inches of scroll: 6" and "Material: Paper", one per line. A
                    // blank inches field leaves out its line.
                    if (checkedTextView_cracks_yes.isChecked())
                        builderContent.append("Cracks in the letters? Yes");
                    else
                        builderContent.append("Cracks in the letters? No");

                    String strInches = editText_inches.getText().toString();
                    if (!TextUtils.isEmpty(strInches))
                        builderContent.append("\nApprox. inches of scroll: " + strInches);

                    // The selected position indexes list directly; position 2 yields "Not sure".
                    String material = list.get(spinner_material.getSelectedItemPosition());
                    builderContent.append("\nMaterial: " + material);

                    intent.putExtra(Intent.EXTRA_TEXT, builderContent.toString());

                    // The MIME type matches the JPEG the camera screen saved; EXTRA_STREAM carries
                    // its content URI.
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, uriPhoto);

                    Intent chooserIntent = Intent.createChooser(intent, "Choose an Email client :");
                    // Request code 123 is matched in onActivityResult.
                    startActivityForResult(chooserIntent, 123);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated form keeps its photo, since the static field was already cleared.
        outState.putParcelable("uriPhoto", uriPhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResul() - requestCode: " + requestCode + " resultCode: " + resultCode);

        // resultCode is not checked, so the dialog appears whenever the chooser returns.
        if (requestCode == 123) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Thank you!");
            builder.setMessage("A qualified scribe will respond within 48 hours.");
            builder.setPositiveButton("Main Menu", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Closing the form returns to whichever screen lies below it.
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
