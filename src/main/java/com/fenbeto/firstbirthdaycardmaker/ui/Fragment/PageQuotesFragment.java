/*
 * Shows a half-size preview of an image file with an editable text field, lets the user pick a
 * ready-made quote from a dialog list, and returns the edited text to the host activity.
 * newInstance packs path, text and properties into the arguments, and puts the menu and the
 * list-open flag in static fields shared by every instance. onViewReady then decodes the image,
 * fills and focuses the text, wires the menu items, builds the quote adapter and may open the
 * dialog. Picking a quote writes into the static editTextNew, and the doneAdd item finishes the
 * activity with the text as its result.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;

import id.zelory.benih.ui.fragment.BenihFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PageQuotesFragment extends BenihFragment {
    /**
     * The quote dialog. It is kept so showListQuotes can see whether one is already showing, and
     * so the listeners can dismiss it.
     */
    Dialog dialog;
    myListAdapter listAdapter;
    ImageView imageDetail;
    AppCompatEditText editText;
    /**
     * Static, so setUpListener reads the menu given to the most recent newInstance call, not one
     * tied to this instance.
     */
    private static Menu menu;

    private Bitmap bmThumb;

    /**
     * Static alias of editText, set in onViewReady; the list's item click writes the picked quote
     * through it.
     */
    static AppCompatEditText editTextNew;

    /**
     * Read in onViewReady, where true opens the quote list at once. newInstance overwrites it, and
     * onViewReady sets it to true when it is false. So a later onViewReady on a fragment created
     * with false, without a fresh newInstance call, opens the list.
     */
    static boolean isListQuotesOpen = false;
    Global m_global;
    Context m_context;

    String[] names;
    ArrayList<String> itemList;

    /**
     * The arguments carry path and text, read in onViewReady and setUpView, plus a properties
     * bundle. menu and listStatus go to static fields instead, so they are not part of the
     * arguments.
     */
    public static Fragment newInstance(String path, String text, Menu menu, Bundle properties, boolean listStatus) {
        Fragment fragment = new PageQuotesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("text", text);
        bundle.putBundle("properties", properties);
        isListQuotesOpen = listStatus;
        PageQuotesFragment.menu = menu;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.dp_preview_quotes;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String path = bundle.getString("path");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half width and half height, so a 4000x3000 file becomes a 2000x1500 bitmap, a
        // quarter of the pixels.
        options.inSampleSize = 2;

        setUpView(bundle, path, options);

        // Only registers click handlers. They run later, after m_context and listAdapter below
        // have been set, which showListQuotes needs.
        setUpListener();

        m_context = getContext();
        m_global = ((Global) getActivity().getApplication());

        names = new String[]{"For yesterday's memories, today's love and tomorrow's dreams, Cheers!",
                "You meet thousands of people, and none of them really touch you, and then you meet one person and, your life is changed forever!",
                "Winning your heart has been my greatest achievement!",
                "He is making a list and checking it twice ... But you are invited to join us whether you are naughty or nice!",
                "There is always a reason to smile. Join us for a Christmas Eve dinner.",
                "It's a time of reflection, a time for good cheer, a time for friends and family, during a special time of the year!",
                "My birthday is near, soon I will be a year older. To make my birthday even better, your smiling face I want to see!",
                "Join us for fun, music and great food to eat. This is a party you just can't skip!",
                "Share with us this memorable day and dignify us with your visit.",
                "Come help me celebrate! Your presence is expected to save the day. Don't be late. Best food, good drinks and fun is what you can expect.",
                "Sugar plums and gumdrops, cupcakes and lollipops... We are having a party, so come and join the fun.",
                "You're invited for some holiday cheer to celebrate this special moment of the year!",
                "There is a birthday party and you are invited to show up...Bring balloons and say hello, and who is it we will know.",
                "I invite you over for a party at our place. Join us and make it more fun!",
                "Strong woman may be stronger than a man if she happens to have love in her heart. Loving woman is indestructible!",
                "Tonight is my special party, and you are invited. Food will be provided after the party games. Please wear your best costume.",
                "Makeup is a powerful way to effectively discover something unique about your inner self.",
                "Her Majesty, the Woman. You can get her love in the form of a mother or a grandmother, in the form of a sister, a friend, a beloved or a wife. So, respect her!",
                "You are invited to enjoy an afternoon with me, a cup of tea and delicious food.",
                "Be your own person! Be independent! Be a lady!",
                "We have the warmest, sweetest mom in the world. Let's show her how much we appreciate her endless love and support with a special tea party in her home.",
                "Join us if you dare for a party scare!",
                "Don't take your bag on the street, come to our house instead for tricks and treats!",
                "You are invited to join us for grand celebration.",
                "Please join us for dinner and dancing.",
                "Silver bells ring on a day so special, let's be happy and sing!",
                "Love was just a word until the day I met you!",
                "Don't miss a night filled with love and laughter!",
                "A life is caring, sharing the love of endless giving together!",
                "Everybody says that we dance cute. Let's make this a night that everybody will remember!", "Whether yellow, orange, brown or gold, the colors of fall never grow old!",
                "Dance first, think later. Dance as if no one is watching!",
                "You are invited to join us for dinner and dancing following this great ceremony.",
                "Dance with the heart, not with the feet!",
                "Be my friend, I wanna call you mine, I wanna hold your hand forever, I wanna make you feel wanted. Always tell me the truth and I'll always love you.",
                "Sometimes you just have to create your own sunshine!",
                "Anywhere with you is better than everywhere without you!",
                "Sleep all day. Party all night. Never grow old. Never die. Just music!",
                "Life may not be the party we hoped for, but while we're here we should dance. It's easy to impress me. I just need my good friends,good food and a good laugh. And I am happy. Don't miss the party. It's always more fun when we are together."};

        // A modifiable copy of the quotes backs the adapter, in the same order as names.
        itemList = new ArrayList<>(Arrays.asList(names));
        listAdapter = new myListAdapter(m_context, R.layout.select_dialog_item, itemList) {

        };

        editTextNew = editText;

        // This call comes last because showListQuotes needs m_context and listAdapter, both set
        // just above.
        if(isListQuotesOpen){
            showListQuotes();
        }else {
            isListQuotesOpen = true;
        }
    }

    private void setUpListener() {
        // Both handlers return true, which marks the menu click as consumed.
        menu.findItem(R.id.addQuotes).setOnMenuItemClickListener(item -> showListQuotes());
        menu.findItem(R.id.doneAdd).setOnMenuItemClickListener(item -> editTextSample());
    }

    private void setUpView(Bundle bundle, String path, BitmapFactory.Options options){
        // The decoded bitmap is kept in bmThumb; decodeFile returns null when the file cannot be
        // decoded.
        bmThumb = BitmapFactory.decodeFile(path, options);

        imageDetail.setImageBitmap(bmThumb);

        String text = bundle.getString("text");
        editText.setText(text);
        // Focus goes to the text field before the soft keyboard is requested, because
        // showSoftInput acts on the view it is given.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Finishes the host activity with result code 9 and the current text under the extra key
     * "text". It returns true so the menu click counts as handled.
     */
    private boolean editTextSample(){
        Intent intent = new Intent();
        intent.putExtra("text", getText());
        getActivity().setResult(9, intent);
        getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        getActivity().finish();
        return true;
    }

    private boolean showListQuotes() {
        isListQuotesOpen = true;

        // Prevents a second dialog when the menu item is tapped while the list is already showing;
        // the flag above is still set to true.
        if (dialog != null && dialog.isShowing()) return true;

        dialog = new Dialog(m_context, R.style.Dialog);

        dialog.setContentView(R.layout.select_file_dialog);

        // One listener serves the four viwe_for_dismis views and the close button, and each of
        // them just dismisses the dialog.
        View.OnClickListener onDismissRecording = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
                dialog.dismiss();
            }
        };

        dialog.findViewById(R.id.viwe_for_dismis_l).setOnClickListener(onDismissRecording);
        dialog.findViewById(R.id.viwe_for_dismis_r).setOnClickListener(onDismissRecording);
        dialog.findViewById(R.id.viwe_for_dismis_u).setOnClickListener(onDismissRecording);
        dialog.findViewById(R.id.viwe_for_dismis_d).setOnClickListener(onDismissRecording);
        dialog.findViewById(R.id.button_close).setOnClickListener(onDismissRecording);

        ((ListView)dialog.findViewById(R.id.list_of_elements)).setAdapter(listAdapter);

        ((ListView) dialog.findViewById(R.id.list_of_elements)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editTextNew.setText(((TextView) view).getText());
                dialog.dismiss();
            }
        });

        dialog.show();

        return true;
    }

    /**
     * Renders each quote string into the select_dialog_item_file_name text view of a
     * select_dialog_item row.
     */
    public class myListAdapter extends ArrayAdapter<String> {
        public myListAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
        }

        public myListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.select_dialog_item, null);
            }

            String p = getItem(position);
            if (p != null) {
                ((TextView)v.findViewById(R.id.select_dialog_item_file_name)).setText(p);
            }
            return v;
        }
    }

    /**
     * Reads the field's content at the moment doneAdd is pressed, including any edits made after
     * picking a quote.
     */
    private String getText() {
        return editText.getText().toString();
    }

}
