/*
 * Holds one row of the rates list: place, full name and score, all as strings, plus an own-entry
 * flag and an image resource id that are set afterwards. App copies these rows from the local
 * database through the three-argument constructor, so the flag starts false and the image id
 * starts at 0.
 */
package ordi.general.completethesong.activity.DataObject;

public class Person {
    private String mPlace;
    private String mFullName;
    private String mScore;
    private boolean isOwn=false;
    private int ImageResource;

    public Person(String place ,String fullName , String score)
    {
        this.mPlace=place;
        this.mFullName=fullName;
        this.mScore=score;
    }

    public String getmPlace() {
        return mPlace;
    }

    public void setmPlace(String mPlace) {
        this.mPlace = mPlace;
    }

    public String getmFullName() {
        return mFullName;
    }

    public void setmFullName(String mFullName) {
        this.mFullName = mFullName;
    }

    public String getmScore() {
        return mScore;
    }

    public void setmScore(String mScore) {
        this.mScore = mScore;
    }

    public boolean isOwn() {
        return isOwn;
    }

    public void setOwn(boolean own) {
        isOwn = own;
    }

    public int getImageResource() {
        return ImageResource;
    }

    public void setImageResource(int imageResource) {
        ImageResource = imageResource;
    }
}
