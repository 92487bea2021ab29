package ordi.general.completethesong.activity.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import ordi.general.completethesong.activity.R;

/**
 * Plays a song's link in a WebView and shows its lyrics, when it has any, below it.
 */
public class PlayerControlsDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_controls_demo_layout);
        WebView player = findViewById(R.id.player_web_view);
        player.getSettings().setJavaScriptEnabled(true);
        // Keeps the link and its redirects inside this screen.
        player.setWebViewClient(new WebViewClient());
        player.loadUrl(getIntent().getStringExtra(ResultActivity.YOUTUBE_LINK));
        TextView lyrics = findViewById(R.id.lyrics_text);
        lyrics.setText(getIntent().getStringExtra(ResultActivity.SONG_LYRICS));
    }
}
