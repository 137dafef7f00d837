/*
 * Shows a live quotes table in which each row is one instrument, with its name and quote time, a
 * sell cell with the bid, a buy cell with the ask and, on large screens, high and low cells. Rows
 * are built or updated only inside the handler when message 103 delivers a Quotes snapshot;
 * onResume clears the table and reloads the selected-instrument IDs, so the next snapshot rebuilds
 * the rows from the current selection. Update methods find views by child index, so the order in
 * which the create methods add child views must match what the update methods read. Tapping a
 * price button opens a dialog that stores the instrument and switches to the deals or chart
 * screen.
 */
package mobile.forex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import chart.GraphActivity;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.QuoteData;
import mobile.forex.android.data.Quotes;
import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.Manager;

public class QuotesTable extends BaseActivity {
    /**
     * Holds every instrument from AllInstrumentsData. It is returned as the needed instruments and
     * walked in set order on each quote message, but rows appear only for instruments that are
     * also in selectedQuotes.
     */
    private TreeSet<InstrumentData> quoteShowed = new TreeSet<InstrumentData>(AllInstrumentsData.getInstrumentsList());
    /**
     * Instrument IDs kept as strings, which is why the handler converts each numeric ID with
     * String.valueOf before the lookup.
     */
    private Set<String> selectedQuotes = Settings.getSettings().getSelectedInstrumentsId();

    /**
     * Set in onResume from the isLarge resource; when true, rows get two extra Hi/Lo columns and
     * larger caption and time text.
     */
    boolean isTablets; //флаг, для планшетов

    @Override
    public Collection<InstrumentData> getNeedInstruments() {
        return quoteShowed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotes);
        ((ImageView) findViewById(R.id.quotesButton1)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),QuotesSettingsTable.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only when the resource string is exactly "1".
        isTablets = getResources().getString(R.string.isLarge).compareTo("1")==0;
        Manager.addActivity(this);
        // Reloaded so instruments chosen or removed in the settings screen take effect on the next
        // quote message.
        selectedQuotes = Settings.getSettings().getSelectedInstrumentsId();
        TableLayout table = (TableLayout) findViewById(R.id.quotesTableLayout1);
        // Removing every row makes the next 103 message build fresh rows, so instruments that were
        // deselected disappear and the column count matches the current isTablets value.
        if (table != null) table.removeAllViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // обновление времени котировки
    private void updateNameCell(FrameLayout cell, QuoteData curQuote) {
        // Child 1 is the time view, because createNameCell adds the name view first and the time
        // view second.
        TextView cellView = (TextView) cell.getChildAt(1);
        cellView.setText(curQuote.getTime(true));
    }

     // обновление кнопки продажи
    private void updateSellCell(FrameLayout cell, QuoteData curQuote) {
        // находим обновляемый текстовый вывод цены
        TextView tw = (TextView) cell.getChildAt(1);

        // The previous price is parsed back from the cell's own text, so no separate last price is
        // stored; text that is not numeric makes parseFloat throw NumberFormatException.
        float preValue = Float.parseFloat(tw.getText().toString());
        float curValue = Float.parseFloat(curQuote.getStringBid());

        tw.setText(curQuote.getStringBid());

        //устанавливаем картинку в зависимости от повышения или понижения курса
        // находим кнопку и устанавливаем ей нужный фон
        Button button = (Button) cell.getChildAt(0);

        // For example, if the cell shows 1.2345 and the new bid is 1.2340, the button turns to the
        // down image; equal prices leave the background as it was, keeping the last direction.
        if (curValue < preValue) { // цена понизилась
            button.setBackgroundResource(R.drawable.quotes_downrate_button);
        } else if (curValue > preValue) { // цена повысилась
            button.setBackgroundResource(R.drawable.quotes_uprate_button);
        }
    }

     // обновление кнопки покупки
    private void updateBuyCell(FrameLayout cell, QuoteData curQuote) {
        // находим обновляемый текстовый вывод цены
        TextView tw = (TextView) cell.getChildAt(1);

        // Same comparison as for the sell cell, but with the ask price, read from the price view
        // at child 1.
        float preValue = Float.parseFloat(tw.getText().toString());
        float curValue = Float.parseFloat(curQuote.getStringAsk());

        tw.setText(curQuote.getStringAsk());

        //устанавливаем картинку в зависимости от повышения или понижения курса
        // находим кнопку и устанавливаем ей нужный фон
        Button button = (Button) cell.getChildAt(0);

        if (curValue < preValue) // цена понизилась
            button.setBackgroundResource(R.drawable.quotes_downrate_button);
        else if (curValue > preValue)// цена повысилась
            button.setBackgroundResource(R.drawable.quotes_uprate_button);
    }

    // При нажатии на кнопку котировки предлагаем перейти к сделкам или к графику
    class DealAndChartsTraveler implements View.OnClickListener {
        /**
         * Captured when the cell is created; update methods never replace the listener, so the
         * instrument it reports stays that row's instrument.
         */
        QuoteData curQuote;
        public DealAndChartsTraveler(QuoteData curQuote) {
            this.curQuote = curQuote;
        }

        @Override
        public void onClick(View v) {
            // Builds a three-choice dialog: deals, charts, or cancel.
            String msg = getResources().getString(R.string.go);
            AlertDialog.Builder msgBox = new AlertDialog.Builder(QuotesTable.this);
            msgBox.setMessage(msg);
            msgBox.setPositiveButton(R.string.go_deals,
                    new DialogInterface.OnClickListener() {
                        // Saves the instrument ID before switching, so the deals screen can read
                        // which instrument was tapped; it switches to the existing tab if the tab
                        // bar has one, otherwise it starts a new activity.
                        public void onClick(DialogInterface dialog, int which) {
                            // запоминаем выбранный инструмент для завкладки сделки
                            Settings.getSettings().saveCurrentInstrumentID(
                                    curQuote.getInstrument().getInstrumentID());

                            // открываем вкладку сделок
                            if (MainTabBar
                                    .containsActivity(DealContainer.class))
                                MainTabBar.gotoTab(DealContainer.class);
                            else
                                startActivity(new Intent(
                                        getApplicationContext(),
                                        DealContainer.class));
                        }
                    });

            // Same as the deals choice, but targets GraphActivity.
            msgBox.setNeutralButton(R.string.go_charts, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // запоминаем выбранный инструмент для завкладки графика
                    Settings.getSettings().saveCurrentInstrumentID(
                            curQuote.getInstrument().getInstrumentID());

                    // открываем вкладку графика
                    if (MainTabBar.containsActivity(GraphActivity.class))
                        MainTabBar.gotoTab(GraphActivity.class);
                    else
                        startActivity(new Intent(getApplicationContext(),
                                GraphActivity.class));
                }
            });

            // A null listener means the button only closes the dialog.
            msgBox.setNegativeButton(R.string.cancel, null);

            AlertDialog dialog = msgBox.create();
            dialog.setOwnerActivity(QuotesTable.this);
            // The styled border is applied only when the dialog has a window; otherwise the
            // default look is kept.
            if(dialog.getWindow()!=null) dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bordered_bg);//кастомизируем окно
            dialog.show();
        }
    }

     // создание ячейки-кнопки покупки
    private FrameLayout createBuyCell(QuoteData curQuote, boolean isTablets) {

        FrameLayout tr = new FrameLayout(getApplicationContext());
        tr.setBackgroundResource(R.drawable.quotes_background);
        Button button = new Button(getApplicationContext());

        // The initial colour comes from the quote's state; later changes come from updateBuyCell
        // comparing the shown text.
        if (curQuote.getState() == QuoteData.States.LOWERED) // цена понизилась
            button.setBackgroundResource(R.drawable.quotes_downrate_button);
        else if (curQuote.getState() == QuoteData.States.RAISED)// цена повысилась
            button.setBackgroundResource(R.drawable.quotes_uprate_button);
        else
            button.setBackgroundResource(R.drawable.quotes_default_button);

        TextView caption = new TextView(getApplicationContext());
        // Elevation raises the text views above the button in drawing order, so the price and
        // caption stay visible over it.
        caption.setElevation(10.f);
        caption.setText(R.string.l_quotes_buy);
        caption.setTextColor(Color.WHITE);
        caption.setTextSize(isTablets?13.f:10.f);
        caption.setGravity(Gravity.TOP|Gravity.LEFT);  // TOP | LEFT

        // The button fills the cell, so a tap anywhere on it opens the deals/charts dialog for
        // this quote.
        button.setOnClickListener(new DealAndChartsTraveler(curQuote));

        TextView value = new TextView(getApplicationContext());
        value.setElevation(10.f);
        value.setText(curQuote.getTime(true));
        value.setTextColor(Color.WHITE);
        value.setTextSize(22);
        // The final text is the ask price, which updateBuyCell later parses as a float.
        value.setText(curQuote.getStringAsk());
        value.setGravity(Gravity.CENTER);

        // The add order fixes the child indexes: 0 button, 1 price, 2 caption; updateBuyCell
        // relies on the first two.
        tr.addView(button);
        tr.addView(value);
        tr.addView(caption);

        return tr;

    }

     // создание ячейки-кнопки продажи
    private FrameLayout createSellCell(QuoteData curQuote, boolean isTablets) {

        FrameLayout tr = new FrameLayout(getApplicationContext());
        tr.setBackgroundResource(R.drawable.quotes_background);
        Button button = new Button(getApplicationContext());

        if (curQuote.getState() == QuoteData.States.LOWERED) // цена понизилась
            button.setBackgroundResource(R.drawable.quotes_downrate_button);
        else if (curQuote.getState() == QuoteData.States.RAISED)// цена повысилась
            button.setBackgroundResource(R.drawable.quotes_uprate_button);
        else
            button.setBackgroundResource(R.drawable.quotes_default_button);

        TextView caption = new TextView(getApplicationContext());
        caption.setElevation(10.f);
        caption.setText(R.string.l_quotes_sell);
        caption.setTextColor(Color.WHITE);
        caption.setTextSize(isTablets?13.f:10.f);
        caption.setGravity(Gravity.TOP|Gravity.LEFT);  // TOP | LEFT

        button.setOnClickListener(new DealAndChartsTraveler(curQuote));

        TextView value = new TextView(getApplicationContext());
        value.setElevation(10.f);
        value.setText(curQuote.getTime(true));
        value.setTextColor(Color.WHITE);
        // The sell cell shows the bid, which updateSellCell compares against.
        value.setText(curQuote.getStringBid());
        value.setTextSize(22.f);
        value.setGravity(Gravity.CENTER);

        // Same child order as the buy cell, which updateSellCell reads as 0 button and 1 price.
        tr.addView(button);
        tr.addView(value);
        tr.addView(caption);

        return tr;
    }

     // создание ячейки с названием котировки
    private FrameLayout createNameCell(InstrumentData curInstrument, QuoteData curQuote, boolean isTablets) {

        FrameLayout tr = new FrameLayout(getApplicationContext());
        tr.setBackgroundResource(R.drawable.quotes_background);

        TextView text = new TextView(getApplicationContext());
        text.setText(curInstrument.getQuotationName());
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(22.f);

        TextView timeTextView = new TextView(getApplicationContext());
        timeTextView.setText(curQuote.getTime(true));
        timeTextView.setTextColor(Color.DKGRAY);
        timeTextView.setGravity(Gravity.LEFT|Gravity.TOP);
        // Small time label: 12 on tablets, 8 otherwise.
        timeTextView.setTextSize(isTablets?12.f:8.f);

        // Name at index 0 and time at index 1; updateNameCell rewrites index 1.
        tr.addView(text);
        tr.addView(timeTextView);

        return tr;
    }

     // Создание ячейки цены мин. (isLo == true) / макс. (isLo == false)
    private FrameLayout createLoHiCell(QuoteData quote, boolean isLo) {
        FrameLayout tr = new FrameLayout(getApplicationContext());
        tr.setBackgroundResource(R.drawable.quotes_background);
        tr.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvValue = new TextView(getApplicationContext());
        // Values come from the quote's instrument, not the quote itself: isLo true shows the low,
        // false shows the high.
        tvValue.setText(isLo? quote.instrument.getStringLo() : quote.instrument.getStringHi());
        tvValue.setTextColor(Color.BLACK);
        tvValue.setGravity(Gravity.CENTER);
        tvValue.setTextSize(20.f);
        TextView tvCaption = new TextView(getApplicationContext());
        tvCaption.setText(isLo?getResources().getString(R.string.Lo) : getResources().getString(R.string.Hi));
        tvCaption.setTextColor(Color.DKGRAY);
        tvCaption.setGravity(Gravity.LEFT|Gravity.TOP);
        tvCaption.setTextSize(12.f);
        // The value view is child 0, which is the view updateLoHiCell rewrites.
        tr.addView(tvValue);
        tr.addView(tvCaption);
        return tr;
    }

     // обновление цены лов или хай
    private void updateLoHiCell(FrameLayout cell, QuoteData curQuote, boolean isLo) { //isLo==true обновляем ло, иначе хай
        // getChildAt returns null when the row has no such column, so this guard lets the method
        // be called without checking first.
        if(cell == null)return;
        TextView loTextView = (TextView) cell.getChildAt(0);
        if(loTextView!=null) loTextView.setText(isLo? curQuote.instrument.getStringLo() : curQuote.instrument.getStringHi());
    }

    // Обработчики сообщений, поступающих из контроллера (нижний уровень)
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 103: {
                    TableLayout table = (TableLayout) findViewById(R.id.quotesTableLayout1);
                    Quotes quotes = (Quotes) msg.obj;
                    for (InstrumentData curInstrument : quoteShowed) {
                        QuoteData curQuote = quotes.get(curInstrument);
                        // One shared params object gives every cell in the row MATCH_PARENT width
                        // and height.
                        TableRow.LayoutParams tableParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        int id = curInstrument.getInstrumentID();
                        // check available current instrument
                        if (curQuote != null && selectedQuotes.contains(String.valueOf(id))) {
                            // check existing current instrument in table, if contain need to update quotes else add new row format quotes
                            TableRow tableRow = (TableRow) table.findViewById(id);
                            if (tableRow != null) {
                                updateNameCell((FrameLayout) tableRow.getChildAt(0), curQuote);
                                updateSellCell((FrameLayout) tableRow.getChildAt(1), curQuote);
                                updateBuyCell((FrameLayout) tableRow.getChildAt(2), curQuote);
                                // Column 3 holds the high and column 4 the low, matching the order
                                // in which they are created below.
                                if (isTablets){
                                    updateLoHiCell((FrameLayout) tableRow.getChildAt(3), curQuote, false);
                                    updateLoHiCell((FrameLayout) tableRow.getChildAt(4), curQuote, true);
                                }
                            } else {
                                TableRow newRow = new TableRow(getApplicationContext());

                                FrameLayout nameView = createNameCell(curInstrument, curQuote, isTablets);
                                nameView.setLayoutParams(tableParams);

                                FrameLayout sellButton = createSellCell(curQuote, isTablets);
                                sellButton.setLayoutParams(tableParams);

                                FrameLayout buyButton = createBuyCell(curQuote, isTablets);
                                buyButton.setLayoutParams(tableParams);

                                //если на планшетах, то добавляем ячейки Hi и Lo
                                FrameLayout hiCell = null, loCell = null;
                                if(isTablets){
                                    // Built with isLo false, so this column shows the high; the
                                    // next cell, built with true, shows the low.
                                    loCell = createLoHiCell(curQuote, false);
                                    loCell.setLayoutParams(tableParams);
                                    hiCell = createLoHiCell(curQuote, true);
                                    hiCell.setLayoutParams(tableParams);
                                }

                                newRow.addView(nameView);
                                newRow.addView(sellButton);
                                newRow.addView(buyButton);
                                if(isTablets){//если абилка на планшетах
                                    newRow.addView(loCell);
                                    newRow.addView(hiCell);
                                }

                                // Tagging the row with the instrument ID lets later snapshots
                                // update it instead of adding a duplicate row.
                                newRow.setId(id);
                                table.addView(newRow);
                            }
                        }
                    }
                }
                break;

                case 168: {//перерисовка таблицы котировок
                    // Forces the table to redraw without changing any row.
                    findViewById(R.id.quotesTableLayout1).invalidate();
                }
                break;
            }
        }
    };

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean isShowManinMenu() {
        return true;
    }
}
