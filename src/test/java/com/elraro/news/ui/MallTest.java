/*
 * Tests the coin mall's exchange. The first test logs in with 450 coins and picks the cup, which
 * needs an address. It adds and edits addresses through AddressManagerActivity and
 * AddressAddActivity, picks one, exchanges, and checks the coins, the stored exchange and the
 * my-exchanges tab. The second test launches MallConversionActivity directly to check the
 * refusals. Robolectric does not hand a finished activity's result back on its own, so save and
 * the test pass it to the caller with receiveResult. The address list and the forms are reused
 * across steps, so each step depends on what earlier ones saved.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.bll.DataRetrieve;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.view.ConversionSuccessDialog;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The coin mall, the address list and my exchanges, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    /**
     * The row must be laid out; otherwise the view holder is null and this throws.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The intent as the system hands it over: its extras copied, not shared. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; otherwise reading would begin after the written
        // data.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** From the address list: adds (edit == null) or edits an address as the user types it, and saves it. */
    private static void save(AddressManagerActivity list, View edit, String name, String tel, String where) throws Exception {
        (edit == null ? list.findViewById(R.id.btn_right) : edit).performClick();
        // Kept so the form's result can be handed back against the same intent.
        Intent intent = AppRun.nextStarted(list);
        AddressAddActivity form = (AddressAddActivity) AppRun.follow(intent);
        ((EditText) form.findViewById(R.id.name_et)).setText(name);
        ((EditText) form.findViewById(R.id.tel_et)).setText(tel);
        ((EditText) form.findViewById(R.id.addr_et)).setText(where);
        form.findViewById(R.id.btn_right).performClick();
        // The form finishes itself once the address is saved.
        AppRun.until("the address to be saved", form::isFinishing);
        // Delivers the form's result to the list, as the system would on return.
        shadowOf(list).receiveResult(intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The new text appears once the list has reloaded.
        AppRun.until("the address listed", () -> AppRun.texts(list).contains(where));
    }

    @Test
    public void goodsInKindGoThroughTheAddressListAndTheExchangeSpendsCoins() throws Exception {
        // 450 coins cover the 200-coin cup, and 450 − 200 gives the 250 checked after the
        // exchange.
        CoinsTest.login("10020", "13698765432", 450);
        TabFragmentActivity tabs = CoinsTest.meTab();
        tabs.findViewById(R.id.mall).performClick();
        MallActivity mall = (MallActivity) AppRun.follow(AppRun.nextStarted(tabs));
        RecyclerView goods = mall.findViewById(R.id.mall_recycler);
        AppRun.until("the goods", () -> AppRun.texts(mall).containsAll(java.util.List.of("10元手机话费", "头版头条定制水杯", "200")));

        // The cup goes by post and the user has no address yet: the address list opens.
        row(goods, 1, R.id.exchange).performClick();
        AddressManagerActivity first = (AddressManagerActivity) AppRun.follow(AppRun.nextStarted(mall));
        // no_add is the view shown while the list is empty.
        AppRun.until("the empty address list", () -> first.findViewById(R.id.no_add).isShown());
        save(first, null, "张三", "13698765432", "北京市海淀区一号");
        // Closes the list so the mall is in front again.
        first.onBackPressed();

        // Now the exchange form opens with that address; the user picks another one.
        row(goods, 1, R.id.exchange).performClick();
        MallConversionActivity form = (MallConversionActivity) AppRun.follow(AppRun.nextStarted(mall));
        TextView address = form.findViewById(R.id.addr_tv);
        AppRun.until("the default address", () -> "北京市海淀区一号".equals(address.getText().toString()));
        // Goods sent by post show the address and hide the phone field.
        assertTrue(address.isShown() && !form.findViewById(R.id.tel_et).isShown());
        // Here defalut_btn opens the address list to choose from; in a list row the same id sets
        // that row as the choice.
        form.findViewById(R.id.defalut_btn).performClick();
        Intent toList = AppRun.nextStarted(form);
        AddressManagerActivity list = (AddressManagerActivity) AppRun.follow(toList);
        AppRun.until("the address list", () -> AppRun.texts(list).contains("张三"));
        save(list, null, "李四", "13512345678", "上海市浦东新区二号");
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Edits the first row, changing only the street text, which must then appear in the list.
        save(list, row(rows, 0, R.id.item_addr_m_edit_tv), "李四", "13512345678", "上海市浦东新区三号");
        // A zip code added in an edit is there when the address is edited again.
        row(rows, 0, R.id.item_addr_m_edit_tv).performClick();
        Intent zipIntent = AppRun.nextStarted(list);
        // This time the intent goes through a Parcel, so the zip code must come back from the
        // saved address, not from an object shared with the list.
        AddressAddActivity zip = (AddressAddActivity) AppRun.follow(parcelled(zipIntent));
        ((EditText) zip.findViewById(R.id.zip_code_et)).setText("200120");
        zip.findViewById(R.id.btn_right).performClick();
        AppRun.until("the zip code to be saved", zip::isFinishing);
        shadowOf(list).receiveResult(zipIntent, shadowOf(zip).getResultCode(), shadowOf(zip).getResultIntent());
        // Waits until the reloaded list has laid out its first row again.
        AppRun.until("the list redrawn", () -> rows.findViewHolderForAdapterPosition(0) != null);
        row(rows, 0, R.id.item_addr_m_edit_tv).performClick();
        // Opening the edit form once more shows the saved zip code.
        assertEquals("200120", ((EditText) AppRun.follow(AppRun.nextStarted(list)).findViewById(R.id.zip_code_et)).getText().toString());
        // Stores this row as the chosen address; the toast confirms it.
        row(rows, 0, R.id.defalut_btn).performClick();
        AppRun.until("the choice to be stored", () -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        list.onBackPressed();
        // Backing out set the list's result; handing it to the exchange form fills in its address,
        // which is checked right away.
        shadowOf(form).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("上海市浦东新区三号", address.getText().toString());

        form.findViewById(R.id.btn_right).performClick();
        AppRun.until("the exchange", () -> "250".equals(UserUtils.getInstance().getCoinNum()));
        // The success dialog is added with an empty tag.
        assertTrue(form.getSupportFragmentManager().findFragmentByTag("") instanceof ConversionSuccessDialog);
        String stored = DataRetrieve.getInstance().getDatas("http://ugc.newsapp.example/u/myExchangeJson.do?p=1&ps=15&userId=" + RSAUtils.encrypt("10020"));
        // The stored exchange carries the id of the user's current address, so the exchange used
        // the chosen one.
        assertTrue(stored, stored.contains("\"addressId\":\"" + UserUtils.getInstance().getAddress().getId() + "\""));

        mall.findViewById(R.id.mall_tab_exchange).performClick();
        AppRun.until("my exchanges", () -> AppRun.texts(mall).containsAll(java.util.List.of("头版头条定制水杯", "200", "兑换中")));
    }

    @Test
    public void tooFewCoinsAWrongPhoneAndAMissingAddressAreRefused() throws Exception {
        // The user has 0 coins, so the 300-coin item must be refused.
        CoinsTest.login("10030", "13511112222", 0);
        // The form as MallProFragment opens it for goods sent to a phone (isExchangeJson value "1").
        Intent byPhone = new Intent(RuntimeEnvironment.getApplication(), MallConversionActivity.class)
                .putExtra("goods_id", "g1").putExtra("goods_name", "10元手机话费").putExtra("goods_needcoin", 300);
        // Without a flag extra the form is for goods sent to a phone: it prefills the login phone
        // and hides the address.
        MallConversionActivity form = AppRun.launch(MallConversionActivity.class, byPhone);
        EditText tel = form.findViewById(R.id.tel_et);
        assertEquals("13511112222", tel.getText().toString());
        assertTrue(tel.isShown() && !form.findViewById(R.id.addr_tv).isShown());
        tel.setText("1351111");
        form.findViewById(R.id.btn_right).performClick();
        // A seven-digit number is refused before any request, so the toast is asserted at once.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        tel.setText("13511112222");
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        form.findViewById(R.id.btn_right).performClick();
        // With a valid number the server check runs; 300 needed minus 0 held gives the shortfall
        // of 300 in the message.
        AppRun.until("the refusal", () -> "金币不足，还差300金币".equals(ShadowToast.getTextOfLatestToast()));
        // The balance stays at 0.
        assertEquals("0", UserUtils.getInstance().getCoinNum());

        // Goods in kind (flag FLAG_ENTITY) with no address on the server.
        MallConversionActivity inKind = AppRun.launch(MallConversionActivity.class,
                new Intent(byPhone).putExtra("goods_id", "g2").putExtra("flag", MallConversionActivity.FLAG_ENTITY));
        // The extras still carry the phone credit's name, so this title shows that the form loaded
        // goods g2 from the server.
        AppRun.until("the goods", () -> "头版头条定制水杯".equals(((TextView) inKind.findViewById(R.id.goods_title_tv)).getText().toString()));
        inKind.findViewById(R.id.btn_right).performClick();
        // The server has no address for this user, so submitting is refused at once.
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
        // Runs any main-looper work still pending before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
