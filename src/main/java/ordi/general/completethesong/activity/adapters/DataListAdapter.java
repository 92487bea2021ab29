/*
 * Binds a list of SongDescription results to RecyclerView cards, one card per song, showing the
 * song name and the answer text built by getRightAnswerByWords. Each card's background is green
 * for a correct result and red otherwise. Tapping a card opens PlayerControlsDemoActivity with the
 * song link and, when present, its lyrics as intent extras. PersonViewHolder looks up the row's
 * views once at creation, so binding only sets their contents.
 */
package ordi.general.completethesong.activity.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ordi.general.completethesong.activity.DataObject.SongDescription;
import ordi.general.completethesong.activity.R;
import ordi.general.completethesong.activity.activity.PlayerControlsDemoActivity;
import ordi.general.completethesong.activity.activity.ResultActivity;

public class DataListAdapter extends RecyclerView.Adapter<DataListAdapter.PersonViewHolder>{
    /**
     * Intent extra key under which the clicked song's link is passed to
     * PlayerControlsDemoActivity.
     */
    public static final String YOUTUBE_LINK = "link";
    private Context mContext;
    /**
     * Held as passed, not copied; the item count and every bind read it directly, so changes to it
     * show once the adapter is notified.
     */
    private List<SongDescription> mUserResults;

    public DataListAdapter(Context context, List<SongDescription> userResults){
        mContext = context;
        mUserResults = userResults;
    }
    @Override
    public int getItemCount() {
        return mUserResults.size();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_result_row_layout, viewGroup, false);
        return new PersonViewHolder(v);

    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {
        personViewHolder.text.setText( mUserResults.get(i).getName_song());
        personViewHolder.rightAnswer.setText(mUserResults.get(i).getRightAnswerByWords( mUserResults.get(i).getAnswer()));
        personViewHolder.linear.setBackgroundResource(mUserResults.get(i).getIsCorrect() ? android.R.color.holo_green_light : android.R.color.holo_red_light);
        personViewHolder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lyrics are added as an extra only when non-null; otherwise the player starts
                // with the link alone.
                if(mUserResults.get(i).getLyrics()!=null){
                    mContext.startActivity(new Intent(mContext, PlayerControlsDemoActivity.class)
                            .putExtra(YOUTUBE_LINK,mUserResults.get(i).getLink())
                            .putExtra(ResultActivity.SONG_LYRICS,mUserResults.get(i).getLyrics()));
                }else {
                    mContext.startActivity(new Intent(mContext, PlayerControlsDemoActivity.class)
                            .putExtra(YOUTUBE_LINK,mUserResults.get(i).getLink()));
                }
            }
        });


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder{

        CardView cv;
        public TextView text;
        public TextView rightAnswer;
        public RelativeLayout linear;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            text = itemView.findViewById(R.id.song_text);
            rightAnswer = itemView.findViewById(R.id.right_answer_text);
            linear = itemView.findViewById(R.id.container_row);



        }
    }
}
