/*
 * Stand-in for com.google.firebase.FirebaseApp (Firebase), written from the project's callers. There is
 * no Firebase backend here: it keeps the default app once it is initialised.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {

    private static final List<FirebaseApp> sApps = new ArrayList<>();

    private FirebaseApp() {
    }

    public static List<FirebaseApp> getApps(Context context) {
        synchronized (sApps) {
            return new ArrayList<>(sApps);
        }
    }

    /** Initialises the default app once; later calls return it. */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (sApps) {
            if (sApps.isEmpty()) {
                sApps.add(new FirebaseApp());
            }
            return sApps.get(0);
        }
    }
}
