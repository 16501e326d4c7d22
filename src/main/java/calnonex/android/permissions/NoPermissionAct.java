package calnonex.android.permissions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.R;
import calnonex.android.customComponents.TrackerFragment;
import calnonex.android.settings.OpenSourceLicenses;

public class NoPermissionAct extends TrackerFragment {

    public static NoPermissionAct newInstance() {
        return new NoPermissionAct();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_about, container, false);
        view.findViewById(R.id.app_bar).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.version_text)).setText(getVersionInfo());
        ((TextView) view.findViewById(R.id.copyright_info)).setText(getCopyRightInfo());
        ((TextView) view.findViewById(R.id.osl)).setText(getOSLInfo());
        // Only the licenses text is clickable; it starts OpenSourceLicenses using the clicked
        // view's context.
        view.findViewById(R.id.osl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), OpenSourceLicenses.class));
            }
        });
        return view;
    }


    @Override
    public void trackerCode() {
        // The screen name, custom dimension 1 and client ID all derive from getCompanyName(), with
        // the client ID joined to getUserEmail() by a hyphen, before one screen-view hit is sent.
        Log.i("Analytics", getCompanyName() + " Screen: No permission or Disabled Cards");
        mTracker.setScreenName(getCompanyName() + " Screen: No permission or Disabled Cards");
        String dimensionValue = getCompanyName();
        mTracker.set("&cd1", dimensionValue);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        // getActivity() is null when the fragment is detached, and in that case the second screen
        // report is skipped.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "No permission or Disabled Cards", null);
        }
    }

    private String getVersionInfo() {
        // Fallback shown if the package manager cannot find this package and throws
        // NameNotFoundException.
        String version = "1.0";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    private Spanned getCopyRightInfo() {
        String copy_right_txt = "<font color=\"#0C67A0\">Nimbra</font> And the <font color=\"#0C67A0\">Nimbra</font> Logos are " +
                "trademark of <font color=\"#0C67A0\">Nimbra Inc</font>. All rights reserved";
        return fromHtml(copy_right_txt);
    }

    private Spanned getOSLInfo() {
        String osl_txt = "<font color=\"#0C67A0\">Nimbra</font> for Android is built using open source software: <font color=\"#0C67A0\">licenses</font>.";
        return fromHtml(osl_txt);
    }


    /**
     * Html.fromHtml(String) is deprecated from API 24 (N). Newer devices get the two-argument form
     * in legacy mode and older ones the one-argument form; the annotation silences the deprecation
     * warning for the older branch.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }
}
