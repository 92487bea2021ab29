/*
 * Name and record score that ResultActivity pushes to Firebase under "users" when a player saves a
 * record.
 */
package ordi.general.completethesong.activity.DataObject;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class User {

    public String name;
    public String record;

    public User() {
    }

    public User(String name, String record) {
        this.name = name;
        this.record = record;
    }

}
