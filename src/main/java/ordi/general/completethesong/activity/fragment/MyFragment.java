package ordi.general.completethesong.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ordi.general.completethesong.activity.DataObject.SongDescription;
import ordi.general.completethesong.activity.R;

/**
 * One question page: the song's name and its four choices. The buttons are tagged A to D and
 * their clicks reach StartGameActivity.validation through the layout's onClick.
 */
public class MyFragment extends Fragment {

    private static final String SONG_NAME = "song_name";

    public static MyFragment newInstance(SongDescription song) {
        MyFragment fragment = new MyFragment();
        // Kept in the arguments, so a re-created page shows the same song.
        Bundle args = new Bundle();
        args.putString(SONG_NAME, song.getName_song());
        args.putString("A", song.getA());
        args.putString("B", song.getB());
        args.putString("C", song.getC());
        args.putString("D", song.getD());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_fragment_layout, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.song_name_text)).setText(args.getString(SONG_NAME));
        ((Button) view.findViewById(R.id.answer_a)).setText(args.getString("A"));
        ((Button) view.findViewById(R.id.answer_b)).setText(args.getString("B"));
        ((Button) view.findViewById(R.id.answer_c)).setText(args.getString("C"));
        ((Button) view.findViewById(R.id.answer_d)).setText(args.getString("D"));
        return view;
    }
}
