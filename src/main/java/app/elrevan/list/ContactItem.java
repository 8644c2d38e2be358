/*
 * Renders one saved contact in a recycler list and handles taps and long presses on it. bindData
 * fills the row from the first datum of the row's wrapper, using the views that setPresenter
 * looked up. A tap makes the contact current through selectContact, logs analytics and may close
 * the host activity. A confirmed long press sends a delete request keyed by contact digest. On
 * success the row, the repository entry and possibly the selection change, and every failure goes
 * through showDeleteError.
 */
package app.elrevan.list;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElreVanContactActivity;
import com.lzy.okgo.model.HttpParams;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import app.ui4.ScreenView;

import app.api.ElrevanApi;
import app.elrevan.ElrevanContactRepository;
import app.elrevan.dialog.DialogHelper;
import app.elrevan.dialog.TipsDialog;
import app.elrevan.order.UnlockChecker;

import contacts.ContactCache;

import tracking.EventTracker;

import navigation.FirebaseEvents;

import prefs.AvatarLoader;
import prefs.ScoreUtils;

import homeevents.HomeEventKeys;

import contactevents.ContactEventKeys;

import rx.ContactTransformer;

import oms.mmc.android.fast.framwork.widget.rv.base.BaseRecyclerTemplate;
import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row in the contact list. A tap selects the contact, and also closes the activity when it is
 * hosted in ElreVanContactActivity. A long press offers deletion for any contact that is not the
 * example one.
 */
public class ContactItem extends BaseRecyclerTemplate<ItemDataWrapper> {


    /**
     * Row views, looked up once in setPresenter and reused by every bindData call.
     */
    public ImageView avatarImage;
    public TextView paidText;
    public TextView exampleText;
    public TextView nicknameText;
    public TextView genderText;
    public TextView birthdayText;

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        // Each row's wrapper holds the contact as its first datum, and the cast throws
        // ClassCastException if anything else comes first.
        ZiweiContact contact = (ZiweiContact) ((ItemDataWrapper) getItems().get(position)).getDatas().get(0);
        selectContact(contact);
        EventTracker.getInstance().newEvent().setCategory("用户列表抽屉").setAction("选择用户").build().send();
        // The static flag on HomeActivity decides which pair of event keys is logged to Firebase.
        if (HomeActivity.zhiTianMingSelected) {
            FirebaseEvents.logSelectContent(getActivity(), HomeEventKeys.selectCategory, HomeEventKeys.selectAction);
        } else {
            FirebaseEvents.logSelectContent(getActivity(), ContactEventKeys.selectCategory, ContactEventKeys.selectAction);
        }
        // A tap closes the activity only when the list is hosted in ElreVanContactActivity, and
        // leaves any other host open.
        if (getActivity() instanceof ElreVanContactActivity) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        super.onItemLongClick(view, position);

        // The contact and its wrapper are captured now because by the time the asynchronous delete
        // answers, position may point at a different row.
        final ZiweiContact contactProxy = (ZiweiContact) ((ItemDataWrapper) getItems().get(position)).getDatas().get(0);
        final Object itemProxy = getItems().get(position);
        if (contactProxy.isExample()) {
            return;
        }

        DialogHelper.showDeleteTipsDialog(getActivity(), new TipsDialog.TipsDialogListener() {
            @Override
            public void onConfirm() {
                final ZiweiContact contact = contactProxy;
                HttpParams params = new HttpParams();
                params.put("contact_digest", contact.getContact_digest());
                // The request runs on the io scheduler and results arrive on the main thread, so
                // the observer below may touch views. The transformer is built with a retry count
                // of 8.
                ElrevanApi.getInstance().deleteContact(ContactItem.this, params)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(@NonNull Disposable disposable) throws Exception {
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(ContactTransformer.with(getActivity()).retry(8))
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // The loader is shown on subscribe and hidden only in onError or
                                // onComplete. onNext leaves it visible, so a successful answer
                                // hides it only once onComplete follows.
                                showLoading(getActivity().getString(R.string.elrevan_plug_watting));
                            }

                            @Override
                            public void onNext(@NonNull String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    // The response must be a JSON object with an integer "deleted"
                                    // field. A value of zero or less counts as failure, and a
                                    // missing field throws JSONException, which also ends in
                                    // showDeleteError.
                                    int status = json.getInt("deleted");
                                    if (status > 0) {
                                        // The item that was long pressed is removed by identity,
                                        // wherever it now sits. The row is removed and the
                                        // list refreshed before the repository and the selection
                                        // are updated.
                                        getItems().remove(itemProxy);
                                        getDataManager().notifyDataChanged();
                                        ElrevanContactRepository.getInstance().deleteContact(contact);

                                        // the deleted contact was the selected one: fall back to the first in the list
                                        if (ContactCache.getInstance().getContact().getContact_digest().equals(contact.getContact_digest())) {
                                            // Index 0 is read after the removal, so the new
                                            // selection is whichever row now comes first.
                                            ZiweiContact firstContact = (ZiweiContact) ((ItemDataWrapper) getItems().get(0)).getDatas().get(0);
                                            selectContact(firstContact);
                                        }
                                    } else {
                                        showDeleteError();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showDeleteError();
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                hideLoading();
                                showDeleteError();
                            }

                            @Override
                            public void onComplete() {
                                hideLoading();
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onDetachView(View view) {
        super.onDetachView(view);
    }

    /**
     * Makes the contact current in three steps, in this order. It writes the digest to default
     * shared preferences with apply, which writes asynchronously, then sets ContactCache, then
     * sends a click broadcast whose boolean extra is true. Taps and the fall-back after deleting
     * the selected contact both use it.
     */
    public final void selectContact(ZiweiContact contact) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ZiWeiBaseApplication.getContext());
        preferences.edit().putString("main_yuncheng_person_ids", contact.getContact_digest()).apply();

        ContactCache.getInstance().setContact(contact);
        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.elrevan.action.click");
        intent.putExtra("talvavan_elrevan_load_subs", true);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void bindData(ItemDataWrapper itemData) {

        ArrayList<Object> datas = itemData.getDatas();
        ZiweiContact user = (ZiweiContact) datas.get(0);

        // Here the example contact is recognised by a fixed digest rather than isExample(). Every
        // branch sets both labels' visibility because recycled rows would otherwise keep a
        // previous contact's state.
        if ("ELREVAN_EXAMPLE_CONATCT_ID".equals(user.getContact_digest())) {
            exampleText.setVisibility(View.VISIBLE);
            paidText.setVisibility(View.GONE);
        } else {
            exampleText.setVisibility(View.GONE);
            // Each bind of a non-example contact with unlocks also calls ScoreUtils.markPaidShown.
            boolean hasUnlocks = UnlockChecker.getInstance().hasUnlocks(user);
            if (hasUnlocks) {
                paidText.setVisibility(View.VISIBLE);
                ScoreUtils.markPaidShown(getActivity());
            } else {
                paidText.setVisibility(View.GONE);
            }
        }

        nicknameText.setText(user.getName());

        // Gender 1 selects the male string and drawable, and any other value, 0 included, selects
        // the other pair.
        int genderResId = user.getGender() == 1 ? R.string.elrevan_plug_male : R.string.elrevan_plug_famale;
        genderText.setText(genderResId);

        // The gender drawable is set first as a default and is replaced only when AvatarLoader
        // returns a bitmap, so a recycled row never keeps another contact's avatar.
        int avatarId = user.getGender() == 1 ? R.drawable.elrevan_plug_male_person_list : R.drawable.elrevan_plug_famale_person_list;
        avatarImage.setImageResource(avatarId);

        Bitmap avatar = AvatarLoader.loadAvatar(getActivity(), user.getContact_digest());
        if (avatar != null) {
            avatarImage.setImageBitmap(avatar);
        }

        birthdayText.setText(user.getBirthdayString(getActivity()));

    }

    /**
     * Shared failure path for a non-positive count, a JSON error and a request error. It shows a
     * toast, sends a refresh broadcast, then sends the click broadcast without the extra that
     * selectContact adds, and redraws the list.
     */
    public final void showDeleteError() {
        Toast.makeText(getActivity(), R.string.elrevan_delete_contact_error, Toast.LENGTH_SHORT).show();
        Intent intent2 = new Intent();
        intent2.setAction("talvavan_elrevan_refresh_person");
        getActivity().sendBroadcast(intent2);

        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.elrevan.action.click");
        getActivity().sendBroadcast(intent);
        getDataManager().notifyDataChanged();
    }

    @Override
    public void setPresenter(ScreenView screen) {
        super.setPresenter(screen);
        avatarImage = (ImageView) screen.get(R.id.iv_avator);
        paidText = (TextView) screen.get(R.id.iv_paid);
        exampleText = (TextView) screen.get(R.id.tv_example);
        nicknameText = (TextView) screen.get(R.id.tv_nickname);
        genderText = (TextView) screen.get(R.id.tv_gender);
        birthdayText = (TextView) screen.get(R.id.tv_birthday);

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the container only supplies layout parameters.
        return inflater.inflate(R.layout.elrevan_layout_item_contact, container, false);
    }

    @Override
    public void onLoadingEnd() {
        super.onLoadingEnd();
    }

}
