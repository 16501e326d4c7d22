/*
 * Lets the user pick a receipt image, runs Google Mobile Vision text recognition on it off the UI
 * thread, and pre-fills three swipeable cards (merchant, bill date, bill amount) from
 * regular-expression matches on the recognized text. Control runs onCreate → checkPermissions →
 * showDateModeDialog → (optional date-format choice stored in Preferences, which also builds
 * patternses) → showAddProfilePicDialog → HandleSelectedFile → ImageTask → handleString →
 * getRequiredData → setDataTo*. Each recognized line is drawn as a tappable box, and tapping one
 * copies its text into the visible card. On the last card, done sends the three card texts onward
 * in an Intent. getBillDate relies on patternses, which is built either in onCreate from the
 * stored format or in onDateModeSelected before any image is picked.
 */
package calnonex.android.request_claim.smartScan;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.Line;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.materialdatepicker.Utils;
import com.materialdatepicker.date.DatePickerDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.request_claim.RequestClaimValidator;
import calnonex.android.request_claim.smartScan.cardView.CardButtonHandler;
import calnonex.android.request_claim.smartScan.cardView.CardPagerAdapter;
import calnonex.android.request_claim.smartScan.cardView.ShadowTransformer;
import calnonex.android.request_claim.smartScan.ocr.GraphicOverlay;
import calnonex.android.request_claim.smartScan.ocr.OcrGraphic;
import calnonex.android.request_claim.smartScan.pattern.Patterns;
import calnonex.android.request_claim.smartScan.pattern.PatternsHandler;
import calnonex.android.request_claim.smartScan.updateImage.AbstractImageViewActivity;
import calnonex.android.request_claim.smartScan.updateImage.DateFormatSelector;
import calnonex.android.request_claim.smartScan.updateImage.GOTOConstants;
import calnonex.android.travel_amp_expenses.activites.ExpenseNavigatorActivity;

/**
 * Receives card button taps through CardButtonHandler and the chosen date format through
 * DateFormatSelectorListener; the image picking itself is driven by the base class, which calls
 * back into HandleSelectedFile.
 */
public class SmartScan extends AbstractImageViewActivity implements  CardButtonHandler,
        DateFormatSelector.DateFormatSelectorListener  {

    private static final String TAG = SmartScan.class.getSimpleName();
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    private ImageView mTextBtn;
    private ViewPager mViewPager;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private DatePickerDialog mDatePickerDialog;
    /**
     * Date patterns for the stored date format (0 or 1), searched in list order by getBillDate;
     * stays null until a format is stored or chosen.
     */
    private ArrayList<Patterns> patternses;
    /**
     * Text of every recognized block joined with spaces; rebuilt from empty on each scan.
     */
    private StringBuilder mString;
    private TextView captured;
    private View text_next;
    private ProgressDialog mProgressDialog;

    private GestureDetector gestureDetector;

    private ImageView main_image;
    /**
     * The bitmap's pixel size, recorded before OCR starts because handleString sizes and
     * configures the overlay with it.
     */
    private int main_image_h; // main_image Height
    private int main_image_w; // main_image_w Width
    /**
     * Container frame in the layout; graphicOverlay below is the overlay currently added to it and
     * is swapped for a new one on every scan.
     */
    private FrameLayout mGraphicOverlay;
    private GraphicOverlay<OcrGraphic> graphicOverlay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mTextBtn = findViewById(R.id.text_btn);
        captured = findViewById(R.id.capture_btn);
        mString = new StringBuilder();
        mProgressDialog = new ProgressDialog(SmartScan.this);
        mProgressDialog.setMessage(getResources().getString(R.string.loading));
        main_image = findViewById(R.id.main_image);
        text_next = findViewById(R.id.text_next);
        mGraphicOverlay = findViewById(R.id.graphicOverlay);

        mViewPager = findViewById(R.id.viewPager);
        gestureDetector = new GestureDetector(this, new CaptureGestureListener());

        mCardAdapter = new CardPagerAdapter(this);

        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // With three cards, a limit of 3 keeps every card page created while the user swipes, so
        // the views of all cards stay in place for reading and writing.
        mViewPager.setOffscreenPageLimit(3);
        // -1 marks that no format has been stored yet; in that case patternses is filled later by
        // onDateModeSelected.
        int date_format = Preferences.readInteger(SmartScan.this, Constants.DATE_FORMAT,-1);
        if(date_format >=0){
            patternses = new PatternsHandler(date_format).getAllPatterns();
        }
        mTextBtn.setOnClickListener(v -> {
            checkPermissions();
        });

        // Starts the permission → date format → image pick sequence as soon as the screen opens;
        // the text button reruns the same sequence for another image.
        checkPermissions();
        text_next.setOnClickListener(v -> {
            moveToNextCard(mViewPager.getCurrentItem());
        });
    }

    /**
     * Below Android 11 the storage permission is requested with code 123, which
     * onRequestPermissionsResult matches and, once granted, calls back into this method so the
     * flow resumes.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {// no storage permission needed from Android 11
            showDateModeDialog(false);
        } else {
            if (ContextCompat.checkSelfPermission(SmartScan.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SmartScan.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            } else {
                showDateModeDialog(false);
            }
        }
    }


    @Override
    public void trackerCode(){
        // Reports the screen view with the company name as screen-name prefix, custom dimension 1,
        // and, joined with the user's email, as client id.
        Log.i("Analytics", getCompanyName() + " Screen: Smart Scan Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Smart Scan Page");
        /*custom dimension id 1 for company name*/
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Smart Scan Page", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.act_smart_scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The date-format item passes menuBar true, so picking a format from the menu only changes
        // the format and does not open a new image pick.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.show_date_format) {
            showDateModeDialog(true);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * With a stored format and a non-menu call, the image pick opens straight away; otherwise the
     * selector opens and receives menuBar so onDateModeSelected knows whether to continue to the
     * image pick.
     */
    public void showDateModeDialog(boolean menuBar) {
        int date1 = Preferences.readInteger(SmartScan.this, Constants.DATE_FORMAT,-1);
        if(date1>=0 && !menuBar){
            showAddProfilePicDialog();
        }else{
            DateFormatSelector mDateFormatSelector = new DateFormatSelector();
            mDateFormatSelector.setDateModeSelectListener(this,menuBar);
            mDateFormatSelector.show(getFragmentManager(),"dateModeSelector");
        }
    }

    @Override
    protected void HandleSelectedFile(File mfile, Bitmap bitmap) {
        main_image.setImageBitmap(bitmap);
        main_image_h = bitmap.getHeight();
        main_image_w = bitmap.getWidth();
        new ImageTask(bitmap).execute();
        initialiseImageOCRVIEW();
    }

    /**
     * Runs synchronously and is called from ImageTask's background thread. A new recognizer is
     * built for each image and released after one detect call, so nothing is kept between scans.
     */
    private SparseArray<TextBlock> parseTextFromBitmap(Bitmap aBitmap) {

        TextRecognizer textRecognizer = new TextRecognizer.Builder(this).build();
        textRecognizer.setProcessor(new OcrDetectorProcessor());
        if (!textRecognizer.isOperational()) {
            Log.w(TAG, "Detector dependencies are not yet available.");

            // Check for low storage.
            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);

            // Registering a null receiver only returns the current sticky
            // ACTION_DEVICE_STORAGE_LOW intent; a non-null result means storage is low now. From
            // Android 13 the call also needs an export flag.
            boolean hasLowStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? registerReceiver(null, lowStorageFilter, Context.RECEIVER_EXPORTED) != null
                    : registerReceiver(null, lowStorageFilter) != null;

            if (hasLowStorage) {
                Constants.Toast(SmartScan.this,"Low Storage");
                Log.w(TAG, "Low Storage");
            }
        }

        // Create a frame from the bitmap and run the text recognizer on it.
        Frame.Builder builder = new Frame.Builder();
        Frame outputFrame = builder.setBitmap(aBitmap).build();
        textRecognizer.setProcessor(new OcrDetectorProcessor());
        // Blocks come back keyed by an integer id in a SparseArray; an empty array means no text
        // was found.
        SparseArray<TextBlock> txtblock = textRecognizer.detect(outputFrame);
        textRecognizer.release();
        return txtblock;
    }


    @Override
    public void onDateModeSelected(String dateMode,boolean menuBar) {
       if(dateMode.equals(GOTOConstants.DateFormatMode.MMDDYYYY)){
           Preferences.writeInteger(SmartScan.this, Constants.DATE_FORMAT,1);
           patternses = new PatternsHandler(1).getAllPatterns();
       }else{
           Preferences.writeInteger(SmartScan.this, Constants.DATE_FORMAT,0);
           patternses = new PatternsHandler(0).getAllPatterns();
       }
       if(!menuBar){
           showAddProfilePicDialog();
       }
    }


    /**
     * Moves recognition off the UI thread; the progress dialog is shown before it starts and
     * dismissed when results arrive on the UI thread.
     */
    private class ImageTask extends AsyncTask<Void, Void, SparseArray<TextBlock>> {

        Bitmap bmp;

        ImageTask(Bitmap bmp) {
            this.bmp = bmp;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected SparseArray<TextBlock> doInBackground(Void... params) {
            SparseArray<TextBlock> textBlockSparseArray = null;
            try {
                textBlockSparseArray = parseTextFromBitmap(bmp);
            } catch (Exception e) {
                Log.d(TAG, "Failed to load", e);
                textBlockSparseArray = new SparseArray<>();
            }

            return textBlockSparseArray;
        }

        @Override
        protected void onPostExecute(SparseArray<TextBlock> textBlocks) {
            if (textBlocks != null) {
                handleString(textBlocks);
            }
            // Any exception thrown by dismiss is swallowed so the callback still completes.
            try {
                mProgressDialog.dismiss();
            }
            catch (Exception e)
            {}
            super.onPostExecute(textBlocks);
        }
    }

    /**
     * Removes the previous overlay, then adds a new one sized to the bitmap's pixel width and
     * height, centered in the frame. One OcrGraphic is added for each recognized line. A
     * touch-down on the overlay goes to onTap with raw screen coordinates, and returning true
     * consumes the touch.
     */
    void handleString(SparseArray<TextBlock> items) {
        if (graphicOverlay != null)
            mGraphicOverlay.removeView(graphicOverlay);
        graphicOverlay = new GraphicOverlay<>(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(main_image_w, main_image_h);
        params.gravity = Gravity.CENTER;
        graphicOverlay.setLayoutParams(params);
        graphicOverlay.setCameraInfo(main_image_w, main_image_h, 0);
        mGraphicOverlay.addView(graphicOverlay);
        graphicOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent rawEvent) {
                if (rawEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    return onTap(rawEvent.getRawX(), rawEvent.getRawY());
                }
                return false;
            }
        });
        mString = new StringBuilder();
        // keyAt(i) gives the block id at index i, so every block is visited once regardless of how
        // sparse the ids are.
        for (int i = 0; i < items.size(); i++) {
            TextBlock item = items.get(items.keyAt(i));
            if (graphicOverlay != null) {
                List<Line> lines = (List<Line>) item.getComponents();
                for (Line line : lines) {
                    OcrGraphic graphic = new OcrGraphic(graphicOverlay, line);
                    graphic.setTextSize(24);
                    graphicOverlay.add(graphic);
                }
            }
            // Whole block values are joined, not single lines; blocks "Store ABC" and "Total
            // 12.50" give "Store ABC Total 12.50 ".
            mString.append(item.getValue() + " ");
        }

        getRequiredData(mString.toString());
    }

    /**
     * Card index 0 is merchant, 1 is bill date and 2 is bill amount. The merchant text is appended
     * to whatever that card already holds, while date and amount replace theirs.
     */
    private void getRequiredData(String newString) {

        String merchantMatch = extractMerchantName(newString);
        merchantMatch = cleanMerchantName(merchantMatch);


        String dateMatch = extractDate(newString);

        String amountMatch = extractBillAmount(newString);

        setDataToMerchantName(merchantMatch, 0);
        setDataToBillDate(dateMatch, 1);
        setDataToBillAmount(amountMatch, 2);

    }

    /**
     * The four patterns are tried in order and the first one that finds a match anywhere wins.
     * After the keyword, the match runs over letters, digits and whitespace until another
     * character stops it, so it can span several blocks. Example: "Store ABC Mart, Total 12.50"
     * gives "Store ABC Mart", which cleanMerchantName turns into "ABC Mart". No match returns "".
     */
    private String extractMerchantName(String newString) {
        String[] completeMerchantPattern = {"(?i)(?:Name|Merchant|Store|Shop|Business|Company|company|Passport|Paytm|Apple)\\s*[:\\-\\s]?\\s*[A-Za-z0-9\\s]+"
                , "(?i)(?:Company|Name|Shop)\\s*[A-Za-z0-9\\s]+", "(?i)\\b(?:Business|Store)\\s*[A-Za-z0-9\\s]+", "(?i)\\b(?:GST|TAX|VAT)\\s*[A-Za-z0-9\\s]+"};
        String temp = "";

        for (String patterns : completeMerchantPattern) {
            Pattern pattern = Pattern.compile(patterns);
            Matcher matcher = pattern.matcher(newString);
            if (matcher.find()) {
                temp = matcher.group().trim();
                break;
            }
        }

        return temp;
    }

    /**
     * Keywords are removed case-insensitively wherever they appear, including inside longer words,
     * together with one following colon, dash or space.
     */
    private static String cleanMerchantName(String merchantName) {
        // Remove keywords like "name:", "merchant:", etc.
        return merchantName.replaceAll("(?i)(?:Name|Merchant|Store|Shop|Business|Company|GST|TAX|VAT|Details|Detals)\\s*[:\\-\\s]?", "").trim();
    }

    /**
     * Returns the raw text of the first pattern, in list order, that matches anywhere; which part
     * is day and which is month is decided later by getBillDate through patternses. Example: "Date
     * 23 Sep 2024" fails the numeric and "Month DD, YYYY" forms and matches "23 Sep 2024" on the
     * "DD Mon YYYY" form. No match returns "".
     */
    private String extractDate(String newString) {

        String[] dateRegex = new String[]{
                "\\b\\d{2}/\\d{2}/\\d{4}\\b",    // MM/DD/YYYY
                "\\b\\d{2}-\\d{2}-\\d{4}\\b",    // DD-MM-YYYY
                "\\b\\d{2}-\\d{2}-\\d{4}\\b",    // MM-DD-YYYY
                "\\b\\d{4}-\\d{2}-\\d{2}\\b",    // YYYY-MM-DD
                "\\b\\d{4}/\\d{2}/\\d{2}\\b",    // YYYY/MM/DD
                "\\b(?:[A-Z][a-z]+ \\d{2}, \\d{4})\\b", // Month DD, YYYY
                "\\b\\d{2}/\\d{2}/\\d{4}\\b",    // DD/MM/YYYY
                "\\b\\d{1,2} [A-Za-z]{3} \\d{4}\\b", // DD Mon YYYY (e.g., 23 Sep 2024 or 3 Sep 2024)
                "\\b0?\\d{1,2} [A-Za-z]{3} \\d{4}\\b", // 0DD Mon YYYY (e.g., 03 Sep 2024)
                "\\b\\d{2} [A-Za-z]+ \\d{4}\\b",       // DD Month YYYY (e.g., 23 September 2024)
        };
        String temp = "";
        for (String patterns : dateRegex) {
            Pattern pattern = Pattern.compile(patterns);
            Matcher matcher = pattern.matcher(newString);
            if (matcher.find()) {
                temp = matcher.group();
                break;
            }
        }

        return temp;
    }

    /**
     * List order is the priority. Because the second pattern matches any standalone number of one
     * to three digits (with optional comma groups and two decimals), the keyword patterns such as
     * Total or Rs. lower down apply only when it fails. Example: in "Invoice 1234 Total 12.50
     * INR", "1234" is skipped because it has four digits with no comma, so "12.50 INR" is
     * returned. No match returns "".
     */
    private String extractBillAmount(String newString) {
        String[] pattern = {
                // Original patterns for US
                "\\$\\d{1,3}(,\\d{3})*(\\.\\d{2})?\\b",   // Matches $1,000.00 or $100
                "\\b\\d{1,3}(,\\d{3})*(\\.\\d{2})?\\s*[A-Za-z]*\\b",  // Matches 1,000.00 or 100 (currency code optional)

                // UK Pound pattern
                "\\b£\\d{1,3}(,\\d{3})*(\\.\\d{2})?\\b",   // Matches £1,000.00 or £100

                // Global pattern for any general number formats (with/without currency symbols)
                "\\b\\d+(\\.\\d{2})?\\b",                     // Matches numbers like 100 or 100.00 without currency symbols

                // Indian Rupee pattern
                "\\b\\₹?\\d{1,3}(,\\d{3})*(\\.\\d{2})?\\b",  // Optional ₹ sign, numbers with commas (Indian style formatting)
                "\\b\\d{1,3}(,\\d{3})*(\\.\\d{2})?\\s*(₹|INR)?\\b", // Matches amounts with optional ₹ or INR
                "\\b\\d+(\\.\\d{2})?\\s*(₹|INR)?\\b",        // Matches numbers like 100.00 with optional currency code

                // Simple rupee symbol (without spaces)
                "\\b₹\\d+(\\.\\d{2})?\\b",                    // Matches ₹1000.00 or ₹100 (raw amount with ₹ symbol)

                 // rs
                "₹\\d+(?:,\\d{3})*(?:\\.\\d{2})?",
                "₹ ?\\d+(?:,\\d{3})*(?:\\.\\d{2})?",              // ₹ symbol, optional space and comma formatting
                "(?:₹\\s?)?\\d+(?:,\\d{3})*(?:\\.\\d{2})?",      // Optional ₹ symbol and amounts with decimals
                "(?:₹\\s?)?\\d{1,3}(?:,\\d{3})*(?:\\.\\d{2})?",  // Matches numbers with commas (e.g. 1,000.00 or 100.00)
                "(?:[₹$€]\\s?)?\\d+(?:,\\d{3})*(?:\\.\\d{2})?",  // Matches ₹, $, € etc. with or without space, and amounts
                "(?i)Amount\\s*received\\s*\\(Rs\\.\\)\\s*(\\d+(?:\\.\\d{2})?)",  // Amount received (Rs.) 1744.00
                "(?i)Total\\s*[:\\-]*\\s*(\\d+(?:\\.\\d{2})?)",  // Total: 1744.00
                "(?i)(?:Rs\\.|USD\\$|EUR\\€|£|¥)\\s*(\\d+(?:\\.\\d{2})?)"  // Rs., USD$, EUR€, £ or ¥ followed by an amount

        };

        String temp = "";
        for (String patterns : pattern) {
            Pattern pattern1 = Pattern.compile(patterns);
            Matcher matcher = pattern1.matcher(newString);
            if (matcher.find()) {
                temp = matcher.group();
                break;
            }
        }
        return temp;
    }

    /**
     * Treats the last value as a candidate total and checks whether the values before it sum to
     * within 4% of it. If not, it drops the last value and retries recursively. Example: [5, 7,
     * 12.2] sums to 12 with a margin of 0.48, so 12.2 is logged as the total. The result is only
     * logged.
     */
    private void handleFloatData(List<Float> allFloats) {
        printFloatValues(allFloats);
        if (allFloats.size() > 1) {
            List<Float> subFloats = allFloats.subList(0, allFloats.size() - 1);
            if (tryToFindTotal(subFloats, allFloats.get(allFloats.size() - 1), 4)) {
                Log.i("MyApp", "Found Total " + allFloats.get(allFloats.size() - 1));
            } else {
                Log.i("MyApp", "Retrying ");
                handleFloatData(subFloats);
            }
        }
    }

    private void printFloatValues(List<Float> allFloats) {
        Log.i("MyApp", "List is ");
        for (Float i : allFloats) {
            Log.i("MyApp", i + "");
        }
    }


    /**
     * range is a percentage of the sum, and both bounds are strict. A list of one or no values
     * counts as a match, so the recursion in handleFloatData always ends by the time two values
     * are left.
     */
    private boolean tryToFindTotal(List<Float> allFloats, float total, float range) {
        if (allFloats.size() > 1) {
            float sum = 0;
            for (int i = 0; i < allFloats.size(); i++) {
                sum = sum + allFloats.get(i);
            }
            float diff = sum * range / 100;
            if (((sum - diff) < total) && ((sum + diff) > total))
                return true;
            else
                return false;
        } else {
            return true;
        }

    }

    /**
     * Hit-tests the overlay at the raw screen point and routes the tapped line's text through
     * setData into the visible card. Returns true only when a graphic with a line was found.
     */
    private boolean onTap(float rawX, float rawY) {
        OcrGraphic graphic = graphicOverlay.getGraphicAtLocation(rawX, rawY);
        Line text = null;
        if (graphic != null) {
            text = graphic.getTextBlock();
            if (text != null && text.getValue() != null) {
                setData(text.getValue());
            } else {
                Log.d(TAG, "text data is null");
            }
        } else {
            Log.d(TAG, "no text detected");
        }
        return text != null;
    }


    void initialiseImageOCRVIEW() {
        mViewPager.setVisibility(View.VISIBLE);
        text_next.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches by card position and clicked view id. On the merchant card, reset clears the text
     * and edit or tapping the text opens a free-text popup. The date card only reacts to done and
     * to tapping the text, which opens the date picker. On the amount card, reset writes "0.00"
     * and edit or tapping the text opens a numeric popup.
     */
    @Override
    public void cardViewButtonSelected(View cardView, int position, int clickedOnButton) {
        if (position == 0) {
            if (clickedOnButton == R.id.reset) {
                TextView textView = cardView.findViewById(R.id.capture_data);
                textView.setText("");
            } else if (clickedOnButton == R.id.edit) {
                showPopup(cardView.getContext(), cardView.findViewById(R.id.capture_data), true, ((TextView) cardView.findViewById(R.id.capture_data)).getText().toString());
            } else if (clickedOnButton == R.id.done) {
                moveToNextCard(position);
            } else if (clickedOnButton == R.id.capture_data) {

                showPopup(cardView.getContext(), cardView.findViewById(R.id.capture_data), true, ((TextView) cardView.findViewById(R.id.capture_data)).getText().toString());
            }
        } else if (position == 1) {
            if (clickedOnButton == R.id.done) {
                moveToNextCard(position);
            } else if (clickedOnButton == R.id.capture_data) {
                selectDate(cardView.findViewById(R.id.capture_data), ((TextView) cardView.findViewById(R.id.capture_data)).getText().toString());
            }
        } else if (position == 2) {
            if (clickedOnButton == R.id.reset) {
                TextView textView = cardView.findViewById(R.id.capture_data);
                textView.setText("0.00");
            } else if (clickedOnButton == R.id.edit) {
                showPopup(cardView.getContext(), cardView.findViewById(R.id.capture_data), false, ((TextView) cardView.findViewById(R.id.capture_data)).getText().toString());

            } else if (clickedOnButton == R.id.done) {
                moveToNextCard(position);
            } else if (clickedOnButton == R.id.capture_data) {
                showPopup(cardView.getContext(), cardView.findViewById(R.id.capture_data), false, ((TextView) cardView.findViewById(R.id.capture_data)).getText().toString());
            }
        }
    }

    /**
     * Cards 0 and 1 advance to the next card; position 2 is the last card, so there the data is
     * submitted. The next button uses this same path with the current page.
     */
    private void moveToNextCard(int position) {
        if (position != 2) {

            mViewPager.setCurrentItem(position + 1);

        } else {
            moveToSubmitBillActivity();
        }
    }

    /**
     * Reads the three cards' texts as they stand, including user edits. EXTRA_PARAM set to true
     * sends them to ExpenseNavigatorActivity with the stored login user id as emp_id, otherwise to
     * RequestClaimValidator. A fixed bill number, the image URI from the base class and a
     * smart_scan flag of "1" go along. This screen stays open, so back returns here.
     */
    private void moveToSubmitBillActivity() {
        String merchantDesc = (((TextView) mCardAdapter.getCardViewAt(0).findViewById(R.id.capture_data)).getText().toString());
        String billDate = (((TextView) mCardAdapter.getCardViewAt(1).findViewById(R.id.capture_data)).getText().toString());
        String billAmount = (((TextView) mCardAdapter.getCardViewAt(2).findViewById(R.id.capture_data)).getText().toString());
        Intent intent;
        if (getIntent().getBooleanExtra(Constants.EXTRA_PARAM, false)) {
             intent = new Intent(SmartScan.this, ExpenseNavigatorActivity.class);
            intent.putExtra("emp_id", CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));
        }else{
             intent = new Intent(SmartScan.this, RequestClaimValidator.class);
        }
        intent.putExtra(Constants.MERCHANT_DESC, merchantDesc);
        intent.putExtra(Constants.BILL_DATE, billDate);
        intent.putExtra(Constants.BILL_AMOUNT, billAmount);
        intent.putExtra(Constants.BILL_NO, "SMARTSCAN00X");
        intent.putExtra(Constants.BILL_PATH, mImageUri);
        ArrayList<Class_KEY_Value> arrayList = new ArrayList<>();
        arrayList.add(new Class_KEY_Value("smart_scan", "1"));
        intent.putExtra(Constants.BILL_EXTRA_INFO, arrayList);
        startActivity(intent);
    }

    /**
     * Merchant text is appended, while date and amount replace the card's value; any other
     * position is ignored.
     */
    void setData(String value) {
        int position = mViewPager.getCurrentItem();
        if (position == 0) {
            setDataToMerchantName(value, position);
        } else if (position == 1) {
            setDataToBillDate(value, position);
        } else if (position == 2) {
            setDataToBillAmount(value, position);
        }
    }

    private void setDataToBillAmount(String value, int position) {
        TextView captureData = mCardAdapter.getCardViewAt(position).findViewById(R.id.capture_data);
        try {
            // The character class keeps digits, dots and parentheses and drops everything else.
            // Example: "1,000.00" becomes "1000.00", is parsed and shows as "1000.0". An empty or
            // unparseable result, such as "" or "1.2.3", leaves the card unchanged and shows a
            // toast.
            captureData.setText(Float.valueOf(Float.parseFloat(value.replaceAll("[^(0-9)(.)]", ""))) + "");
        } catch (NumberFormatException e) {
            Constants.Toast(SmartScan.this,getResources().getString(R.string.unable_to_get_amount));
        }
    }

    /**
     * Always writes a date: the one found in the text, or today's date when getBillDate finds
     * none.
     */
    private void setDataToBillDate(String value, int position) {
        TextView captureData = mCardAdapter.getCardViewAt(position).findViewById(R.id.capture_data);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.DD_MMMM_YYYY, Locale.US);
        captureData.setText(simpleDateFormat.format(getBillDate(value)));
    }


    /**
     * Requires patternses to be non-null. For each pattern in order, the first match is stripped
     * of whitespace and tried against that pattern's formats in order. The first successful parse
     * is returned, and a pattern whose formats all fail moves on to the next pattern.
     * SimpleDateFormat is lenient by default, so out-of-range fields roll over, and parse reads
     * from the start of the string without needing to consume all of it. With no result after both
     * passes, a toast is shown and the current date and time are returned.
     */
    private Date getBillDate(String value) {
        //dividing for loop for if date is found its ok ,else we will modify the string some how and then again try to find the date form the same string
        for (int k = 0; k < 2; k++) {
            for (int i = 0; i < patternses.size(); i++) {
                Pattern p = Pattern.compile(patternses.get(i).getPattern());
                Log.i("Myapp", "Pattern " + patternses.get(i).getPattern());
                Matcher subMatcher = p.matcher(value);
                if (subMatcher.find()) {
                    Log.i("Myapp", "Original " + value);
                    String match = subMatcher.group(0);
                    Log.i("Myapp", "Matched group " + match);
                    match = clean(match);
                    Log.i("Myapp", "Matched Clean " + match);

                    ArrayList<String> dateformat = patternses.get(i).getFormats();
                    for (int j = 0; j < dateformat.size(); j++) {
                        Log.i("Myapp", "Using Format " + dateformat.get(j));
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateformat.get(j), Locale.US);
                        try {
                            Date parse = simpleDateFormat.parse(match);
                            Constants.Toast(SmartScan.this,getResources().getString(R.string.found_date));
                            return parse;
                        } catch (ParseException e) {
                            continue;
                        }
                    }
                }

            }
            // The second pass searches a lowercased copy with letter-to-digit substitutions, so
            // text such as "O1/l2/2O24" becomes "01/12/2024".
            value = modify(value);
        }
        Constants.Toast(SmartScan.this,getResources().getString(R.string.unable_to_get_date));
        return new Date();
    }

    /**
     * Removes every whitespace character, so "23 Sep 2024" is tried as "23Sep2024".
     */
    private String clean(String match) {
        return match.replaceAll("\\s*","");
    }

    /**
     * Maps d and o to 0; i, j, l and t to 1; and y to 4, after lowercasing. The substitutions also
     * hit letters inside month names.
     */
    private String modify(String value) {
        value = value.toLowerCase();
        value = value.replace("d", "0");
        value = value.replace("o", "0");
        value = value.replace("i", "1");
        value = value.replace("j", "1");
        value = value.replace("l", "1");
        value = value.replace("t", "1");
        value = value.replace("y", "4");

        return value;
    }


    /**
     * An empty card takes the value as is; otherwise it is added on a new line, so repeated taps
     * and rescans build up lines until reset clears them.
     */
    private void setDataToMerchantName(String value, int position) {
        TextView captureData = mCardAdapter.getCardViewAt(position).findViewById(R.id.capture_data);
        String s1 = captureData.getText().toString();
        String s = TextUtils.isEmpty(s1) ? "" : s1 + "\n";
        captureData.setText(s + value);
    }

    /**
     * string true opens a free-text merchant editor and false a numeric, decimal-allowed amount
     * editor. Both are pre-filled with the card's current text passed in billAmount. Cancel just
     * closes the dialog.
     */
    public void showPopup(Context context, final TextView textView, boolean string, String billAmount) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        LinearLayout container = new LinearLayout(context);
        container.setPadding(Utils.dpToPx(20, context.getResources()), 0, Utils.dpToPx(20, context.getResources()), 0);
        final AppCompatEditText editText = new AppCompatEditText(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(lp);
        if (string) {
            alertDialog.setMessage(getString(R.string.write_something_am));
            alertDialog.setTitle(getString(R.string.merchant_desc));
        } else {
            alertDialog.setMessage(getString(R.string.write_bill_amount));
            alertDialog.setTitle(getString(R.string.bill_amount));
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        editText.setText("" + billAmount);
        container.addView(editText);
        alertDialog.setView(container);
        alertDialog.setPositiveButton(getString(R.string.done),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
        // getButton returns the button only after show has run, so this replacement must follow
        // it. The replacement writes the edited text into the card and then closes the dialog
        // explicitly.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = editText.getText().toString();
                textView.setText(value);
                alert.dismiss();
            }
        });
    }


    /**
     * Starts the picker on the card's current date. If that text does not parse with DD_MMMM_YYYY,
     * it passes 0, which getNewCalInstance turns into today. Any picker already open is dismissed
     * first, and the chosen date is written back through DateListener.
     */
    void selectDate(View views, String date) {
        Calendar cal;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.DD_MMMM_YYYY, Locale.US);
        try {
            cal = getNewCalInstance(simpleDateFormat.parse(date).getTime());
        } catch (Exception e) {
            cal = getNewCalInstance(0);
        }
        DateListener dateListener = new DateListener(views, cal);

        if (mDatePickerDialog != null) {
            mDatePickerDialog.dismiss();
        }

        mDatePickerDialog = DatePickerDialog.newInstance(dateListener,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.setYearRange(2000,2036);
        mDatePickerDialog.setAccentColor("#0C67A0");
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            mDatePickerDialog.show(fragmentManager, FRAG_TAG_DATE_PICKER);
        } catch (ClassCastException e) {
            Log.e("Myapp", "Can't get fragment manager");
        }

    }

    /**
     * Only a positive timestamp is applied, so 0, or any date before 1970, keeps the current date.
     * Hours, minutes and seconds are then zeroed, while milliseconds are left as they are.
     */
    private static Calendar getNewCalInstance(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        if (timeStamp > 0) {
            calendar.setTimeInMillis(timeStamp);
        }
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar;
    }


    /**
     * Formats in the calendar's own time zone so the displayed day matches the fields set on it.
     */
    private void setTime(TextView tv, Calendar calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.DD_MMMM_YYYY, Locale.US);
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        tv.setText(simpleDateFormat.format(calendar.getTime()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 matches the request in checkPermissions. A grant re-enters that method, which now
        // passes the check; a denial only shows a toast, and the flow waits for the text button.
        if (requestCode == 123 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissions();
            } else {
                Constants.Toast(SmartScan.this,getResources().getString(R.string.file_access_permission_required));
            }
        }
    }


    /**
     * Holds the card's text view and the calendar the picker started from, so a picked date
     * changes only year, month (0-based, as Calendar uses) and day before the result is written to
     * that card.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {

        View startDate;
        private Calendar calendarStartTime;

        public DateListener(View v, Calendar calendar) {
            this.startDate = v;
            this.calendarStartTime = calendar;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendarStartTime.set(Calendar.YEAR, year);
            calendarStartTime.set(Calendar.MONTH, monthOfYear);
            calendarStartTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            setTime((TextView) startDate, calendarStartTime);

        }
    }

    /**
     * Sends confirmed single taps to onTap at raw screen coordinates, falling back to the default
     * result when no recognized text is hit.
     */
    private class CaptureGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent rawEvent) {
            Log.i("Myapp", "Single Tap");
            return onTap(rawEvent.getRawX(), rawEvent.getRawY()) || super.onSingleTapConfirmed(rawEvent);
        }
    }
}
