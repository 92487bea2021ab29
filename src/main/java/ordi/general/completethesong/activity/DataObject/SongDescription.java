/*
 * Describes one quiz question about a song: its name, link, question phase, four options A to D,
 * the right answer, lyrics and a creation time, plus the player's choice and whether it was
 * correct. App fills instances either from Firebase or from the local database.
 * getRightAnswerByWords turns an answer letter into that option's text.
 */
package ordi.general.completethesong.activity.DataObject;

public class SongDescription {
    protected String link,phase,answer,A,B,C,D,lyrics,mUserChoise,name_song;
    protected long createAt;
    protected boolean mIsCorrect;

    /**
     * Empty constructor used when App builds instances through Firebase's getValue.
     */
    public SongDescription()
    {

    }
    public SongDescription(String name ,String link, String rightAnswer,String phase,String A,String B,String C,String D,String lyrics,long getCreateAt)
    {
        this.name_song=name;
        this.link=link;
        this.answer=rightAnswer;
        this.phase=phase;
        this.A=A;
        this.B=B;
        this.C=C;
        this.D=D;
        this.lyrics=lyrics;
        this.createAt=getCreateAt;

    }

    public String getName_song() {
        return this.name_song;
    }

    public String getLink() {
        return this.link;
    }

    public String getAnswer() {
        return this.answer;
    }

    public String getPhase() {
        return this.phase;
    }

    public String getA() {
        return this.A;
    }

    public String getB() {
        return this.B;
    }

    public String getC() {
        return this.C;
    }

    public String getD() {
        return this.D;
    }

    public String getLyrics() {
        return this.lyrics;
    }

    public long getCreateAt(){return this.createAt;}

    public String getUserChoise() {
        return mUserChoise;
    }

    /**
     * The choice and correctness fields are set only through these setters; neither constructor
     * fills them.
     */
    public void setUserChoise(String mUserChoise) {
        this.mUserChoise = mUserChoise;
    }

    public boolean getIsCorrect() {
        return mIsCorrect;
    }

    public void setIsCorrect(boolean mIsCorrect) {
        this.mIsCorrect = mIsCorrect;
    }

    /**
     * "A", "B" or "C" return that option; any other value, such as "X", returns D, and a null
     * value throws a NullPointerException.
     */
    public String getRightAnswerByWords(String Value)
    {
        return Value.equals("A")? this.A :Value.equals("B")? this.B:Value.equals("C")? this.C:this.D;
    }
}
