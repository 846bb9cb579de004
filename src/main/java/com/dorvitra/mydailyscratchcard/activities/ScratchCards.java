/*
 * Shows the day's deck of scratch cards in a three-column grid, twelve cards per page, and removes
 * each card once the card screen reports it revealed. LoadData decides off the UI thread whether a
 * new day has started. Its onPostExecute then reads the stored deck and either builds the adapter
 * and pagination or shows the come-back-tomorrow dialog, and it starts a restart countdown when
 * the deck is not full. The adapter takes its cards from scratches through getList and the page
 * counter, while removeScratch edits and saves scratches itself. Leaving through back or through
 * the dialog schedules a reminder alarm.
 */
package com.dorvitra.mydailyscratchcard.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvitra.mydailyscratchcard.DailyApp;
import com.dorvitra.mydailyscratchcard.R;
import com.dorvitra.mydailyscratchcard.model.Scratch;
import com.dorvitra.mydailyscratchcard.utils.AdLoader;
import com.dorvitra.mydailyscratchcard.utils.AlarmReceiver;
import com.dorvitra.mydailyscratchcard.utils.DataStorage;
import com.google.gson.Gson;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemSpanLookup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScratchCards extends AppCompatActivity implements Paginate.Callbacks {
    @BindView(R.id.scratch_list)
    RecyclerView recyclerView;

    @BindView(R.id.progress)
    ProgressBar progressBar;

    @BindView(R.id.credits_text)
    TextView creditsTextView;
    private Handler handler;
    private List<Scratch> scratches;
    /**
     * Page size used by both getList and totalPages. With 30 cards totalPages is 30/12 = 2, so
     * pages 0, 1 and 2 show 12, 12 and 6 cards.
     */
    private int ITEMS_PER_PAGE = 12;
    /**
     * Set by onLoadMore and cleared by fakeCallback or setupPagination. While it is true, no
     * second page load is queued.
     */
    private boolean loading = false;
    /**
     * Index of the last page appended to the adapter; hasLoadedAllItems compares it with
     * totalPages.
     */
    private int page = 0;
    private int totalPages = 0;
    private Paginate paginate;
    private Adapter adapter;
    /**
     * Kept so that onDestroy can cancel the restart countdown.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_lists);
        ButterKnife.bind(this);
        AdLoader.getAds().loadFullAdFacebook(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        creditsTextView = findViewById(R.id.credits_text);
        TextView scratch_title = findViewById(R.id.title_text);
        scratch_title.setText("Scratch Cards " );
        creditsTextView.setText(String.valueOf(DailyApp.getDataStorage().credits()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        updateCredits();
        handler = new Handler();

        // Until onPostExecute runs, both scratches and adapter are null, and removeScratch handles
        // that case separately.
        new LoadData().execute();
    }

    /**
     * Drops the card at index from both the shown list and the saved deck. It is called from
     * onActivityResult with the position that the card screen returned.
     */
    public void removeScratch(int index) {
        try {
            if (adapter == null) {
                // The screen was recreated and LoadData has not built the list yet: the card goes
                // from the saved deck, which onPostExecute reads next.
                List<Scratch> saved = DailyApp.getDataStorage().slots();
                saved.remove(index);
                DailyApp.getDataStorage().addSlots(saved);
            } else if (index < adapter.getItemCount()) {
                scratches.remove(scratches.get(index));
                adapter.remove(index);
                // An emptied deck shows the dialog, and its OK button closes the screen.
                if (scratches.size() == 0) {
                    emptyMsg();
                }
                // Saving the shortened deck means a reopened screen shows the same remaining
                // cards.
                DailyApp.getDataStorage().addSlots(scratches);
            }
        }catch (NullPointerException e) {
            Log.e("NullException",e.toString());
        }
    }

    /**
     * Schedules a broadcast to AlarmReceiver eight hours from now. The fixed request code 100 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later call moves the single pending alarm
     * instead of adding another. Below KitKat nothing is scheduled.
     */
    public void NotificationSet(){
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(ScratchCards.this, AlarmReceiver.class);
        notificationIntent.putExtra("Title", "My Daily Scratch card");
        notificationIntent.putExtra("Text", "Reward is waiting for you");
        PendingIntent broadcast = PendingIntent.getBroadcast(ScratchCards.this, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, 8);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), broadcast);
        }
    }

    /**
     * Tells the user the deck is used up, and OK closes the screen and schedules the reminder.
     * From API 22 on, the device-default light alert theme is used.
     */
    private void emptyMsg() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder = new AlertDialog.Builder(ScratchCards.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(ScratchCards.this);
        }
        builder.setMessage("Please come back tomorrow!")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        NotificationSet();
                    }
                })
                .show();
    }

    public void update() {
        updateCredits();
    }

    public void updateCredits() {
        creditsTextView.setText(String.valueOf(DailyApp.getDataStorage().credits()));
    }

    /**
     * value is in milliseconds. Zero or negative starts nothing. When the countdown ends, the app
     * restarts through SplashActivity. Closing the screen cancels it.
     */
    public void startTimer(final long value) {
        if (value > 0l) {
            timer = new CountDownTimer(value, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    startActivity(new Intent(ScratchCards.this, SplashActivity.class));
                    finish();
                }
            }.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (intent != null) {
                if (intent.getBooleanExtra("is_revealed", false)) {
                    int index = intent.getIntExtra("position", -1);
                    if (index != -1) {
                        removeScratch(index);
                    }

                    Log.e("Ads Condition","PCC "+DailyApp.getApplicationInstance().getPcc() +" SCC "+DailyApp.getApplicationInstance().getScc())  ;

                    // With getPcc() 1, a getScc() from 2 to 6 sets a threshold: once
                    // getScratchReaveledCount() reaches it, the count goes back to 0 and an ad is
                    // shown. For example, with getScc() 3 and a count of 3, the ad shows and
                    // counting restarts. A getScc() of 1 shows an ad on every reveal without
                    // resetting the count.
                    if (DailyApp.getApplicationInstance().getPcc() == 1) {
                        if (DailyApp.getApplicationInstance().getScc() == 6) {
                            if (DailyApp.getScratchReaveledCount() >= 6) {
                                DailyApp.setScratchReaveledCount(0);
                                AdLoader.getAds().ShowFBFirst(this);
                            }
                        } else if (DailyApp.getApplicationInstance().getScc() == 5) {
                            if (DailyApp.getScratchReaveledCount() >= 5) {
                                DailyApp.setScratchReaveledCount(0);
                                AdLoader.getAds().ShowFBFirst(this);
                            }
                        } else if (DailyApp.getApplicationInstance().getScc() == 4) {
                            if (DailyApp.getScratchReaveledCount() >= 4) {
                                DailyApp.setScratchReaveledCount(0);
                                AdLoader.getAds().ShowFBFirst(this);
                            }
                        } else if (DailyApp.getApplicationInstance().getScc() == 3) {
                            if (DailyApp.getScratchReaveledCount() >= 3) {
                                DailyApp.setScratchReaveledCount(0);
                                AdLoader.getAds().ShowFBFirst(this);
                            }
                        } else if (DailyApp.getApplicationInstance().getScc() == 2) {
                            if (DailyApp.getScratchReaveledCount() >= 2) {
                                DailyApp.setScratchReaveledCount(0);
                                AdLoader.getAds().ShowFBFirst(this);
                            }
                        } else if (DailyApp.getApplicationInstance().getScc() == 1) {
                            AdLoader.getAds().ShowFBFirst(this);
                        }
                    } else if(DailyApp.getApplicationInstance().getPcc() == 2) {
                        if(DailyApp.getScratchReaveledCount() == 2){
                            AdLoader.getAds().ShowFBFirst(this);
                        }else if(DailyApp.getScratchReaveledCount() == 4){
                            AdLoader.getAds().ShowFBFirst(this);
                        }else if(DailyApp.getScratchReaveledCount() >= 6){
                            AdLoader.getAds().ShowFBFirst(this);
                            DailyApp.setScratchReaveledCount(0);
                        }
                    }
                }
            }
            update();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown from restarting the app after this screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Rebuilds the adapter from page 0 for the current scratches. Paginate is attached only when
     * there is a page after the first.
     */
    protected void setupPagination() {
        if (paginate != null) {
            // The old Paginate is detached so it stops calling onLoadMore for the replaced
            // adapter.
            paginate.unbind();
        }
        // Without this, a page load still waiting on the handler would append to the new adapter.
        handler.removeCallbacks(fakeCallback);
        loading = false;
        page = 0;
        // This is integer division, so 11 cards give 0 and no Paginate is attached.
        totalPages = (scratches.size() / ITEMS_PER_PAGE);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The constructor loads page 0 through getList, which does not read this field while page
        // is 0. The call therefore works before the assignment completes.
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        // Page 0 is shown by the adapter; any further page needs pagination
        if (totalPages > 0) {
            // Paginate calls onLoadMore when the list's end comes into view and shows a loading
            // row in the meantime.
            paginate = Paginate.with(recyclerView, this)
                    .setLoadingTriggerThreshold(1)
                    .addLoadingListItem(true)
                    .setLoadingListItemSpanSizeLookup(new LoadingListItemSpanLookup() {
                        @Override
                        public int getSpanSize() {
                            // The loading row fills one of the three grid columns.
                            return 1;
                        }
                    })
                    .build();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the current page's slice: page 0 is [0, 12); a later page is the 12 cards after those
     * the adapter holds, so cards removed meanwhile shift no card out of the list. Cut short at the
     * end of scratches.
     */
    private List<Scratch> getList() {
        List<Scratch> slots = new ArrayList<>();
        int start = page == 0 ? 0 : adapter.getItemCount();
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            if (i + start >= scratches.size()) break;
            slots.add(scratches.get(i + start));
        }
        return slots;
    }

    /**
     * Runs two seconds after onLoadMore posts it. It advances page, appends that page's slice and
     * clears loading so that Paginate may ask again.
     */
    private Runnable fakeCallback = new Runnable() {
        @Override
        public void run() {
            page++;
            adapter.addScratches(getList());
            loading = false;
        }
    };

    @Override
    public synchronized void onLoadMore() {
        // The loading flag allows only one delayed load to be queued at a time. With 30 cards,
        // loads stop once page reaches 2.
        if (!isLoading() && !hasLoadedAllItems()) {
            loading = true;
            handler.postDelayed(fakeCallback, 2000);
        }
    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return page == totalPages;
    }

    /**
     * Holds the shown cards, which are a prefix of scratches, and opens the card screen for a
     * tapped card.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.MyViewHolder> {
        private RelativeLayout.LayoutParams lp;
        private RelativeLayout.LayoutParams lp2;
        private List<Scratch> list = new ArrayList<>();
        private int padding = 15;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.img)
            ImageView imageView;
            @BindView(R.id.card)
            CardView cardView;
            @BindView(R.id.tv_Number)
            TextView tVnumber;

            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public Adapter() {
            // Card height is a little under a third of the display width, about 348 px on a 1080
            // px display, so that three cards fit in each row.
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(DailyApp.getDisplay().getWidth()/3.1));
            lp.setMargins(padding,padding,padding,padding);
            lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,(int)(DailyApp.getDisplay().getWidth() /3.1));
            lp2.setMargins(padding,padding,padding,padding);
            addScratches(getList());
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.scratch_cards, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            if (position==0){
               // The first card uses lp2, which has the same margins as lp.
               holder.cardView.setLayoutParams(lp2);
            }else {
                holder.cardView.setLayoutParams(lp);
            }
            // Numbers are 1-based positions, so they renumber after a removal.
            holder.tVnumber.setText(String.valueOf(position + 1));

            // position is captured at bind time. After a removal, remove() rebinds the following
            // holders, so their captured positions are current before the next tap.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ScratchCards.this, ScratchCard.class);
                    intent.putExtra("position", position);
                    // The card travels as Gson JSON, and position goes under the key that
                    // onActivityResult reads back.
                    intent.putExtra("scratch", new Gson().toJson(list.get(position)));
                    startActivityForResult(intent, 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void remove(int position) {
            list.remove(position);
            notifyItemRemoved(position);
            // Rebinding from position onward refreshes the numbers and captured positions of the
            // cards that moved up.
            notifyItemRangeChanged(position, list.size());
        }

        /**
         * Appends the cards, notifying each insertion and a rebind of the whole list so that every
         * number stays current.
         */
        public void addScratches(List<Scratch> scratches) {
            notifyDataSetChanged();
            for (Scratch scratch : scratches) {
                list.add(scratch);
                notifyItemInserted(list.size() - 1);
                notifyItemRangeChanged(0, list.size());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving through back schedules the reminder; the toolbar home button does not.
        NotificationSet();
    }

    public class LoadData extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            long lastScratched = DailyApp.getDataStorage().lastScratched();
            // A lastScratched of 0 means no deck day has been stamped yet. When that holds or
            // checkDates returns true, addSlots(null) is stored and the time is stamped before
            // onPostExecute reads slots().
            if (lastScratched == 0 || DailyApp.checkDates(lastScratched)) {
                DailyApp.getDataStorage().addSlots(null);
                DailyApp.getDataStorage().setScratchTime(DailyApp.current());
                Log.e("DataTime",String.valueOf(DailyApp.current()));
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // This read happens after doInBackground has finished, so a new day's replacement is
            // already saved.
            scratches = DailyApp.getDataStorage().slots();
            // A null deck leaves the grid empty, with no dialog and no timer.
            if (null != scratches) {
                if (scratches.size() != 0) {
                    setupPagination();
                } else {
                    emptyMsg();
                }

                // A deck that is not full has had cards revealed, so a countdown starts. The
                // difference in current()'s units is scaled by 1000; for example, 3600 gives
                // 3,600,000 ms, and a zero or negative value starts nothing.
                if (scratches.size() != DataStorage.DECK_SIZE) {
                    long time = DailyApp.getDataStorage().lastScratched() + DailyApp.PERIOD - DailyApp.current();
                    Log.e("server" + time,DailyApp.current()  + "*" + DailyApp.getDataStorage().lastScratched());
                    startTimer(time * 1000);
                }
            }
        }
    }
}
