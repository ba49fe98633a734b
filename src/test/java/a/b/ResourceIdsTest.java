/*
 * Checks, under Robolectric and against the app's resources, that classes of int constants match
 * the resource table. One helper reads each public field by reflection. It requires the resource
 * type and entry name to equal the expected type and the field name, then passes the id to a
 * per-test check. A second helper requires every undeclared id below the highest constant, within
 * the same high 16 bits, to throw NotFoundException.
 */
package a.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    /** Checks that each constant of the class names a resource of that type and of the field's name. */
    private void assertNamed(Class<?> ids, String type, Checker checker) throws Exception
    {
        for (Field field : ids.getFields())
        {
            // Reading with a null instance works only for static fields; any non-int field fails
            // here.
            int id = field.getInt(null);
            // The field name serves as the failure message, so a mismatch names the constant.
            assertEquals(field.getName(), type, resources.getResourceTypeName(id));
            assertEquals(field.getName(), resources.getResourceEntryName(id));
            checker.check(id);
        }
    }

    /**
     * A custom interface lets the lambdas throw checked exceptions, which Runnable cannot.
     */
    private interface Checker
    {
        void check(int id) throws Exception;
    }

    @Test
    public void drawableIdsFindTheirDrawables() throws Exception
    {
        assertNamed(e.class, "drawable", id -> assertNotNull(resources.getDrawable(id, context.getTheme())));
    }

    @Test
    public void layoutIdsInflate() throws Exception
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The FrameLayout parent supplies layout params, and attachToRoot false makes inflate
        // return the layout's own root.
        assertNamed(g.class, "layout", id -> assertNotNull(inflater.inflate(id, new FrameLayout(context), false)));
    }

    @Test
    public void stringIdsResolveToText() throws Exception
    {
        assertNamed(h.class, "string", id -> assertFalse(context.getString(id).isEmpty()));
        // The second argument fills the string's format placeholder.
        assertEquals("Share with Mail", context.getString(h.abc_shareactionprovider_share_with_application, "Mail"));
    }

    /**
     * Checks that each id from the type's first entry up to the class's last constant that the
     * class leaves out finds nothing.
     */
    private void assertGapsFindNothing(Class<?> ids, Checker lookup) throws Exception
    {
        Set<Integer> declared = new HashSet<>();
        for (Field field : ids.getFields())
        {
            declared.add(field.getInt(null));
        }
        // Throws NoSuchElementException if the class declares no fields.
        int last = Collections.max(declared);
        // Masking clears the entry bits, e.g. last 0x7f080005 scans 0x7f080000 through 0x7f080004.
        for (int id = last & 0xFFFF0000; id < last; id++)
        {
            // The copy is effectively final, so the lambda may capture it.
            int gap = id;
            if (!declared.contains(gap))
            {
                assertThrows(String.valueOf(gap), Resources.NotFoundException.class, () -> lookup.check(gap));
            }
        }
    }

    @Test
    public void idsInTheGapsFindNothing() throws Exception
    {
        assertGapsFindNothing(e.class, id -> resources.getDrawable(id, context.getTheme()));
        assertGapsFindNothing(g.class, id -> LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
        assertGapsFindNothing(h.class, context::getString);
        // A layout id must not go to a drawable lookup.
        assertThrows(Resources.NotFoundException.class, () -> resources.getDrawable(g.custom_dialog, context.getTheme()));
    }
}
