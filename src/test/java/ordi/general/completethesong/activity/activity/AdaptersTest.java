/*
 * Checks the two list adapters by asking them for rows directly, then reading each row's texts and
 * the resource id of its left drawable through Robolectric shadows. The rate test hands a row back
 * as convertView. It checks that the row is reused and that a second, non-own person leaves no
 * icon behind from the first.
 */
package ordi.general.completethesong.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

import ordi.general.completethesong.activity.DataObject.Person;
import ordi.general.completethesong.activity.R;
import ordi.general.completethesong.activity.adapters.MenuAdapter;
import ordi.general.completethesong.activity.adapters.RateAdapter;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * A fully set-up MainActivity serves only as the context the rows are inflated with.
     */
    private final MainActivity mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final FrameLayout mParent = new FrameLayout(mActivity);

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rateRowsShowPlaceNameScoreAndOnlyTheOwnEntrysIcon() {
        Person own = new Person("1", "Dana", "9700");
        own.setOwn(true);
        own.setImageResource(R.drawable.new_record);
        Vector<Person> persons = new Vector<>();
        persons.add(own);
        persons.add(new Person("2", "Eli", "9600"));
        RateAdapter adapter = new RateAdapter(mActivity, persons);

        View row = adapter.getView(0, null, mParent);
        assertEquals("1 Dana 9700", text(row, R.id.place_rate) + " " + text(row, R.id.full_name_rate) + " " + text(row, R.id.score_rate));
        TextView place = row.findViewById(R.id.place_rate);
        // Index 0 of getCompoundDrawables is the left drawable; its shadow tells which resource
        // created it.
        assertEquals(R.drawable.new_record, shadowOf(place.getCompoundDrawables()[0]).getCreatedFromResId());

        // The same view comes back, so the adapter refills a recycled row rather than inflating a
        // new one.
        assertSame(row, adapter.getView(1, row, mParent));
        assertEquals("2 Eli 9600", text(row, R.id.place_rate) + " " + text(row, R.id.full_name_rate) + " " + text(row, R.id.score_rate));
        // The recycled row must lose the own entry's icon.
        assertNull(place.getCompoundDrawables()[0]);
    }

    @Test
    public void menuRowsShowANameWithItsIcon() {
        // Names and icons pair by index, so the second row gets Sound with new_record.
        MenuAdapter adapter = new MenuAdapter(mActivity, new String[]{"Play", "Sound"},
                new Integer[]{R.drawable.bonus, R.drawable.new_record});
        assertEquals(2, adapter.getCount());
        TextView row = (TextView) adapter.getView(1, null, mParent);
        assertEquals("Sound", row.getText().toString());
        assertEquals(R.drawable.new_record, shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
