/*
 * Shows the start button and keeps it enabled only while App holds songs. The activity registers
 * itself as App's fetch listener, checks once right away, and is checked again each time App calls
 * onDone. The listener is cleared on destroy. A click opens StartGameActivity with stage 1.
 */
package ordi.general.completethesong.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ordi.general.completethesong.activity.Interface.IOnDataFatching;
import ordi.general.completethesong.activity.R;

/**
 * The launcher: its start button opens stage 1 once the songs are there.
 */
public class MainActivity extends Activity implements IOnDataFatching {

    private App mAppContriller;
    private Button mStartButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_layout);
        // The cast holds only when App is the manifest's application class; otherwise it throws
        // ClassCastException.
        mAppContriller = (App) getApplicationContext();
        mStartButton = findViewById(R.id.start_button);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, StartGameActivity.class).putExtra(StartGameActivity.STAGE, 1));
            }
        });
        mAppContriller.setIOnDataFatcing(this);
        // The songs may be there already, from the local table or an earlier fetch.
        onDone();
    }

    @Override
    public void onDone() {
        mStartButton.setEnabled(!mAppContriller.getEnteries(0).isEmpty());
    }

    @Override
    protected void onDestroy() {
        // Without this, App keeps this activity as its listener after it is gone.
        mAppContriller.setIOnDataFatcing(null);
        super.onDestroy();
    }
}
