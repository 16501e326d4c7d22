/*
 * Lets the user choose a signature style and send it to the server. The styles are four typefaces
 * that render the stored login name and initials, or a hand-drawn option that uses two sketch
 * pads, one for the full signature and one for the initials. addFontView builds one radio button
 * per style and tags each button with its TypeFaceFont. Drawing on a pad checks the last (sketch)
 * button, and clearing a pad checks the first. On save, a typeface choice is POSTed as JSON. A
 * sketch choice needs both pads drawn; their bitmaps are written to PNG files and uploaded as
 * multipart. Either request shows a blocking dialog and, on success, sets a result and finishes
 * the activity.
 */
package calnonex.android.customComponents.signature;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.res.ResourcesCompat;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.signature.sketchsignature.UI.SilkySignaturePad;
import calnonex.android.customComponents.signature.utils.TypeFaceFont;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The ProgressListener interface lets the activity register itself as the progress callback of the
 * multipart upload.
 */
public class SketchNewSignature extends AbstractActBaseCustomJsonRequest implements Response.ProgressListener {

    private SilkySignaturePad mSilkySignaturePadFull;
    private SilkySignaturePad mSilkySignaturePadInitials;
    private Button mClearButton;
    private Button mSaveButton;
    /**
     * Holds the buttons in the same order as signature_fonts: index 0 is the default typeface and
     * the last index is the sketch option. The pad listeners and addFontView depend on this order.
     */
    ArrayList<RadioButton> radioButtons = new ArrayList<>();
    /**
     * Set and reset by the full-signature pad callbacks; UploadSignature reads it to decide
     * whether a sketch upload may proceed.
     */
    boolean signature_full_drawn = false;
    /**
     * The initials-pad counterpart of signature_full_drawn; a sketch upload needs both flags true.
     */
    boolean signature_initial_drawn = false;

    /**
     * Created in addFontView, so it stays null until onCreate has called that method.
     */
    private RadioGroup rgp;
    private LinearLayout font_signature;
    /**
     * The order of this list sets the order, text and IDs of the radio buttons.
     */
    private ArrayList<TypeFaceFont> signature_fonts;

    /**
     * Temp files that getFile creates on the first sketch save and overwrites on later saves;
     * create_new_signature() attaches whichever of them is non-null.
     */
    File sign_name,sign_initials;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sketch_signature);

        mSilkySignaturePadFull = (SilkySignaturePad)findViewById(R.id.signature_pad_full);
        mSilkySignaturePadInitials = (SilkySignaturePad)findViewById(R.id.signature_pad_initials);
        font_signature = (LinearLayout)findViewById(R.id.font_signature);


        // Touch callbacks arrive only after onCreate returns, by which time addFontView has filled
        // radioButtons, so the index lookups below find buttons.
        mSilkySignaturePadFull.setOnSignedListener(new SilkySignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {


            }

            @Override
            public void onSigned() {
                signature_full_drawn = true;
                // Drawing implies the sketch style, so the last button (SketchIT) is selected.
                radioButtons.get(radioButtons.size()-1).setChecked(true);
            }

            @Override
            public void onClear() {
                signature_full_drawn = false;
                // Clearing either pad returns the selection to the first typeface, even if the
                // other pad still holds a drawing and its flag stays true.
                radioButtons.get(0).setChecked(true);
            }
        });

        mSilkySignaturePadInitials.setOnSignedListener(new SilkySignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {


            }

            @Override
            public void onSigned() {
                signature_initial_drawn = true;
                radioButtons.get(radioButtons.size()-1).setChecked(true);
            }

            @Override
            public void onClear() {
                signature_initial_drawn = false;
                radioButtons.get(0).setChecked(true);
            }
        });

        mClearButton = (Button)findViewById(R.id.clear_button);
        mSaveButton = (Button)findViewById(R.id.save_button);

        signature_fonts = new ArrayList<>();

        // Each entry pairs a name with a Typeface resolved by getSignatureFontBasedOnString. The
        // SketchIT entry must stay last and keep that name, because the pad listeners and
        // UploadSignature test for it.
        signature_fonts.add(new TypeFaceFont("Admiration_Pains.ttf", getSignatureFontBasedOnString("Admiration")));
        signature_fonts.add(new TypeFaceFont("BillionStars_PersonalUse.ttf", getSignatureFontBasedOnString("BillionStars")));
        signature_fonts.add(new TypeFaceFont("Demo_ConeriaScript.ttf", getSignatureFontBasedOnString("ConeriaScript")));
        signature_fonts.add(new TypeFaceFont("MindAntiks.ttf", getSignatureFontBasedOnString("MindAntiks")));
        signature_fonts.add(new TypeFaceFont("SketchIT", getSignatureFontBasedOnString("SketchIT")));

        // Must run before the save button can be used, since it creates rgp and the buttons that
        // UploadSignature searches.
        addFontView(font_signature);

        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSilkySignaturePadFull.clear();
                mSilkySignaturePadInitials.clear();
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadSignature();
            }
        });
    }

    /**
     * Finds the checked button by ID and reads the TypeFaceFont stored in its tag. If no button
     * has the checked ID (for example, when getCheckedRadioButtonId returns -1 because nothing is
     * checked), tff stays null and an error toast is shown.
     */
    private void UploadSignature() {

        int selected_id = rgp.getCheckedRadioButtonId();
        TypeFaceFont tff = null;

        for (RadioButton r : radioButtons) {
            if (r.getId() == selected_id) {
                tff = (TypeFaceFont) r.getTag();
                break;
            }
        }
        if (tff == null) {
            Constants.Toast(this, getResources().getString(R.string.some_error_oprtl));
            return;
        }
        if (tff.getFont_name().equals("SketchIT")) {
            // The checks run in a fixed order: neither pad drawn, then initials missing, then full
            // signature missing. Only one message appears even when several conditions fail.
            if (!signature_full_drawn && !signature_initial_drawn)
                Constants.Toast(this, getResources().getString(R.string.full_signature_aissbsbs));
            else if (!signature_initial_drawn)
                Constants.Toast(this, getResources().getString(R.string.initial_signature_sbsbs));
            else if (!signature_full_drawn)
                Constants.Toast(this, getResources().getString(R.string.full_signature_sbsbs));
            else {
                // getFile also assigns the field itself and returns null if the temp file can't be
                // created; create_new_signature() then skips that part.
                sign_name = getFile(mSilkySignaturePadFull.getSignatureBitmap(), true);
                Bitmap imb = mSilkySignaturePadInitials.getSignatureBitmap();
                sign_initials = getFile(imb, false);
                create_new_signature();
            }

        } else
            create_new_signature(tff.getFont_name());

    }

    /**
     * Each button gets ID 1000 plus its index, so the third typeface gets 1002. Typeface buttons
     * preview the login name, three spaces and the initials in their own font, while the sketch
     * button shows a fixed label.
     */
    private void addFontView(LinearLayout font_signature) {

        // The stored login name must be non-empty and must not end in a space, or getInitials
        // throws.
        String person_full_name = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_NAME);
        String initials = getInitials(person_full_name);

        //Radio Group
        rgp = new RadioGroup(this);
        rgp.setOrientation(LinearLayout.VERTICAL);

        for (TypeFaceFont typeFaceFont : signature_fonts) {
                RadioButton r = new RadioButton(this);
                r.setId(1000 + radioButtons.size());
                if (typeFaceFont.getFont_name().equals("SketchIT"))
                    r.setText(getResources().getString(R.string.use_custom_sketched_font));
                else
                    r.setText(person_full_name + "   " + initials);
                r.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                r.setTypeface(typeFaceFont.getTypeface());
                r.setTag(typeFaceFont);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,0,0,25);
                r.setLayoutParams(layoutParams);
                rgp.addView(r);
                radioButtons.add(r);

        }



        // Makes the first typeface the default selection before the group is added to the layout.
        radioButtons.get(0).setChecked(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(30,20,30,0);
        font_signature.addView(rgp, layoutParams);

    }

    /**
     * Joins the first character of the whole string with the character after the last space. "Ada
     * Byron King" gives loc 9, 'A' and 'K', so "AK". With no space, loc is -1 and the first
     * character repeats: "Ada" gives "AA". An empty string, or one that ends in a space, throws
     * StringIndexOutOfBoundsException.
     */
    public static String getInitials(String fullname) {
        int loc = fullname.lastIndexOf(' ');
        String firstName = fullname.substring(0, 1);
        String lastName = fullname.substring(loc +1 , loc + 2);
        return firstName + lastName;
    }


    /**
     * Maps a style key to a font resource. Any unknown key keeps the admiration default that was
     * set before the switch.
     */
    private Typeface getSignatureFontBasedOnString(String p_font_name) {
        int def_font = R.font.signature_font_admiration;
        switch (p_font_name) {


            case "BillionStars":
                def_font = R.font.signature_font_billionstars;
                break;
            case "ConeriaScript":
                def_font = R.font.signature_font_coneriascript;
                break;
            case "MindAntiks":
                def_font = R.font.signature_font_mind_antiks;
                break;

            case  "SketchIT":
                def_font = R.font.signature_font_open_sans;
                break;
            case "Admiration":
                def_font = R.font.signature_font_admiration;
                break;
        }

        // On API 28+ the font is rendered with weight 700 (bold)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            return Typeface.create(ResourcesCompat.getFont(this, def_font), 700, false);
        else
            return ResourcesCompat.getFont(this, def_font);
    }

    /**
     * Sends the chosen typeface name both in the URL suffix and in the JSON body, with type 1
     * marking a typeface signature. The non-cancelable dialog blocks the screen until a response
     * or an error arrives.
     */
    public void create_new_signature(String font_name) {

        JSONObject child = new JSONObject();
        try {
            child.put("font", font_name);
            child.put("type",1);
        } catch ( JSONException e) {
            // If building the body fails, the stack trace is printed and the request is still sent
            // with whatever fields were added.
            e.printStackTrace();
        }


        AlertDialog.Builder builderSingle;
        builderSingle = new AlertDialog.Builder(this);
        builderSingle.setCancelable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builderSingle.setView(R.layout.loading_layout);
        else
            builderSingle.setMessage(getResources().getString(R.string.please_wait_uafu));
        final AlertDialog dialog = builderSingle.create();
        dialog.show();
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.POST,
                APIConstants.DIGITAL_SIGNATURE_CREATE + font_name, child,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Response " + response.toString());
                        try {


                            // A missing status or message key throws JSONException, which the
                            // catch below turns into a parse-error toast.
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                Constants.showSuccess(getApplicationContext(), response.getString("message"));
                                dialog.dismiss();
                                Intent intent = new Intent();
                                // The caller is told about completion through the result code
                                // GET_SKETCH_IT_SIGNATURE; the extra carries an empty string.
                                intent.putExtra(Constants.REQ_SKETCH_IT_SIGNATURE, "");
                                setResult(Constants.GET_SKETCH_IT_SIGNATURE, intent);
                                finish();
                            }else
                                Constants.showError(SketchNewSignature.this, response.getString("message"));

                        } catch (Exception e) {
                            Constants.Toast(SketchNewSignature.this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,SketchNewSignature.this));
                        }


                        // Reached on every path of this callback, so on failure the dialog closes
                        // and the user can try again on the same screen.
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Constants.Toast(SketchNewSignature.this, VolleyErrorMessages.getErrorMessage(error,SketchNewSignature.this));
                dialog.dismiss();
            }
        }, SketchNewSignature.this);

        // A 20-second timeout with 0 retries means each save makes exactly one attempt.
        jsonObjReq
                .setRetryPolicy(new DefaultRetryPolicy(
                        20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "font_name");

    }

    /**
     * Uploads the sketched images from sign_name and sign_initials as a multipart POST, with type
     * 2 marking a drawn signature. UploadSignature must have written both files before calling it.
     * Success handling matches the typeface path.
     */
    public void create_new_signature() {


        AlertDialog.Builder builderSingle;
        builderSingle = new AlertDialog.Builder(this);
        builderSingle.setCancelable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builderSingle.setView(R.layout.loading_layout);
        else
            builderSingle.setMessage(getResources().getString(R.string.please_wait_uafu));
        final AlertDialog dialog = builderSingle.create();
        dialog.show();
        CustomMultiPartRequest jsonObjReq = new CustomMultiPartRequest(Request.Method.POST,
                APIConstants.DIGITAL_SIGNATURE_SKETCH, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("Myapp", "Response " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");
                            if (status.equals("success")) {
                                Constants.showSuccess(getApplicationContext(), jsonObject.getString("message"));
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra(Constants.REQ_SKETCH_IT_SIGNATURE, "");
                                setResult(Constants.GET_SKETCH_IT_SIGNATURE, intent);
                                finish();
                            } else
                                Constants.showError(SketchNewSignature.this, jsonObject.getString("message"));

                        } catch (Exception e) {
                            Constants.Toast(SketchNewSignature.this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, SketchNewSignature.this));
                        }


                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error whose message contains "unexpected" is handled like a success:
                        // the result is set and the activity finishes. Any other error shows a
                        // toast and leaves the screen open.
                        if (error.getMessage() != null && error.getMessage().contains("unexpected")) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra(Constants.REQ_SKETCH_IT_SIGNATURE, "");
                            setResult(Constants.GET_SKETCH_IT_SIGNATURE, intent);
                            finish();

                        } else {

                            VolleyLog.d("Error", "Error: " + error.getMessage());
                            Constants.Toast(SketchNewSignature.this, VolleyErrorMessages.getErrorMessage(error, SketchNewSignature.this));
                            dialog.dismiss();
                        }
                    }
                }, SketchNewSignature.this);

        // A file that failed to be created is null and is left out, so the request can go out with
        // only one image part or none.
        if (sign_name != null)
            jsonObjReq.addFile("signature", sign_name.getPath());
        if (sign_initials != null)
            jsonObjReq.addFile("sign_init", sign_initials.getPath());

        // Sent as a string part so the server receives the same type field that the JSON path
        // sends in its body.
        jsonObjReq.addStringParam("type", "2");
        jsonObjReq.setFixedStreamingMode(true);
        jsonObjReq.setOnProgressListener(SketchNewSignature.this);
        jsonObjReq
                .setRetryPolicy(new DefaultRetryPolicy(
                        20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "font_name");

    }


    /**
     * Lazily creates one temp PNG per pad, chosen by main, in the app's external Pictures
     * directory. It then overwrites that file with the compressed bitmap and returns the file.
     */
    private File getFile(Bitmap image, boolean main) {

        byte[] b = null;
        // getExternalFilesDir can return null when storage is unavailable, and File.createTempFile
        // then falls back to the default temp directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        if ((main ? sign_name : sign_initials) == null) {
            try {
                if (main) {
                    sign_name = File.createTempFile("signname", ".png", storageDir);
                    sign_name.createNewFile();
                } else {
                    sign_initials = File.createTempFile("signinitials", ".png", storageDir);
                    sign_initials.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The return happens after the field has been assigned, so on this path the field
                // still holds the null result, or its earlier value if one was set.
                return null;
            }

        }

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            // PNG is lossless, so Android ignores the quality value of 90 here.
            image.compress(Bitmap.CompressFormat.PNG, 90, bao);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If compression threw, the stream may be empty and the file is then overwritten with zero
        // bytes.
        b = bao.toByteArray();
        FileOutputStream fos = null;
        try {
            //write the bytes in file
            fos = new FileOutputStream((main ? sign_name : sign_initials));
            fos.write(b);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // fos is null when opening failed, so only a stream that was actually opened is
            // closed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return main ? sign_name : sign_initials;
    }


    /**
     * Base-class reload hook; this screen takes no action on it.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus setStatus, int TYPE) {

    }

    /**
     * Base-class tracking hook, left without action here.
     */
    @Override
    public void trackerCode() {

    }


    /**
     * Receives byte counts from the multipart upload; this screen doesn't show them.
     */
    @Override
    public void onProgress(long transferred, long total) {

    }
}
