/*
 * Covers VIN lookup. A VIN typed on the consignment form returns its models, and the picked model
 * fills the form's emission, standard and gearbox fields. VINs with an unknown maker, an unknown
 * model year or too few characters show the empty state and no list. After a failed query, the
 * reload button asks the server again with the same upper-cased VIN.
 */
package cn.rendaren.wholesale.activity;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.rendaren.wholesale.AppTest;
import cn.rendaren.wholesale.R;

import static cn.rendaren.wholesale.activity.ConsignmentCarActivityTest.lookUpVin;
import static cn.rendaren.wholesale.activity.ConsignmentCarActivityTest.openForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchVINActivityTest extends AppTest {

    @Test
    public void theChosenModelFillsTheForm() {
        ConsignmentCarActivity form = openForm(login("13800000001", "123456"), R.id.agent_consignment_car_ll);
        // The gearbox row stays hidden until a chosen model fills it.
        assertEquals(View.GONE, form.findViewById(R.id.ll_apply_buy_car_gearbox).getVisibility());
        // typed in small letters: looked up upper-cased; maker LBV, model year K (2019) has two models
        SearchVINActivity search = lookUpVin(form, "lbvnu7108kmk56789", 1);
        ListView list = search.findViewById(R.id.lv_search_vin);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 builds the second of the two model rows.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("LBVNU7108KMK56789", ((TextView) row.findViewById(R.id.tv_item_list_vin_name)).getText());
        assertEquals("宝马3系 2019款 325Li M运动套装",
                ((TextView) row.findViewById(R.id.tv_item_list_vin_des)).getText());
        // -1 is Activity.RESULT_OK, the result the search screen set when it returned the model to
        // the form.
        assertEquals(-1, shadowOf(search).getResultCode());

        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_apply_buy_car_gearbox).getVisibility());
        assertEquals("2.0涡轮增压", text(form, R.id.tv_apply_buy_car_emission));
        assertEquals("国六", text(form, R.id.tv_apply_buy_car_emission_stand));
        assertEquals("8AT(8速手自一体)", text(form, R.id.tv_apply_buy_car_gearbox));
        assertEquals("宝马|325Li M运动套装|2019款|T", form.brand + "|" + form.modelName + "|" + form.modelYear + "|" + form.displacementUnit);
    }

    @Test
    public void aVinWithoutKnownModelsShowsNone() {
        // Three cases: a different maker prefix, a different model-year letter in the tenth
        // character, and a VIN far too short.
        for (String vin : new String[]{"WDDNU7108KMK56789", "LBVNU7108AMK56789", "LBV123"}) {
            SearchVINActivity search = start(SearchVINActivity.class, null);
            // Reset so that a toast from an earlier loop can't satisfy this VIN's wait.
            ShadowToast.reset();
            ((EditText) search.findViewById(R.id.et_search_vin)).setText(vin);
            ((EditText) search.findViewById(R.id.et_search_vin)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitForToast("该车架号下暂无车源");
            assertEquals(View.VISIBLE, search.findViewById(R.id.iv_no_car).getVisibility());
            // With no models found, no adapter is set at all, not even an empty one.
            assertNull(((ListView) search.findViewById(R.id.lv_search_vin)).getAdapter());
        }
    }

    @Test
    public void reloadAfterAFailedSearchAsksForTheTypedVinAgain() {
        // The handler may run off the test thread; a copy-on-write list lets the test read while
        // the handler adds to it.
        List<String> asked = new CopyOnWriteArrayList<>();
        answer("/vinParse/query.php", r -> {
            asked.add(r.get("vin"));
            throw new IllegalStateException("down");
        });
        SearchVINActivity search = start(SearchVINActivity.class, null);
        ((EditText) search.findViewById(R.id.et_search_vin)).setText("lbvnu7108kmk56789");
        ((EditText) search.findViewById(R.id.et_search_vin)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.layout_load_failed).isShown());
        click(search, R.id.bt_load_reload);
        waitFor(() -> asked.size() == 2);
        // Both the first query and the reload sent the upper-cased VIN, not the lower-case text
        // that was typed.
        assertEquals("[LBVNU7108KMK56789, LBVNU7108KMK56789]", asked.toString());
    }
}
