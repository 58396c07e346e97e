// Stand-in for the Flutter embedding's FlutterActivity (the host of the Dart side): an Activity
// that takes or makes its engine in onCreate and hands it to configureFlutterEngine. Not the real engine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterEngine engine = provideFlutterEngine(this);
        if (engine == null) {
            engine = new FlutterEngine(this);
        }
        configureFlutterEngine(engine);
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    /**
     * Empty here, unlike Flutter, whose default registers the app's generated plugins on the
     * engine.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
