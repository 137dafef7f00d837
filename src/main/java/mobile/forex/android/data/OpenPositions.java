/*
 * Keeps an ordered list of open positions and applies operations to all of them: recalculating
 * every position from one Quotes set, summing their P/L, sorting them by order id, and cloning
 * each position in turn. getOpenPositions returns the internal list itself, so callers that change
 * it change this collection.
 */
package mobile.forex.android.data;

import java.util.ArrayList;
import java.util.Collections;

public class OpenPositions extends PersistBaseData {
    private ArrayList<OpenPosition> openPositions;

    public OpenPositions() {
        openPositions = new ArrayList<OpenPosition>();
    }

    public void addOpenPosition(OpenPosition openPosition) {
        openPositions.add(openPosition);
    }

    public ArrayList<OpenPosition> getOpenPositions() {
        return openPositions;
    }

    public int getCount(){
        return openPositions.size();
    }

    public double getTotalProffitLoss() {
        double total = 0;
        for (OpenPosition openPosition : openPositions) {
            // Adds each position's stored P/L; positions whose money value was never computed
            // contribute their current value, 0 if it was never set.
            total += openPosition.getCurrentProffitLoss();
        }
        return total;
    }

    public OpenPosition get(int index){
        // An index outside the list gives null instead of an exception.
        if( index >= 0 && index < openPositions.size() )
            return openPositions.get(index);
        else
            return null;
    }

    public OpenPosition getOpenPositionBuyNum(int buyNum) {
        // Linear search by order id; the first match is returned, and null when no position has
        // that id.
        for (OpenPosition openPosition : openPositions) {
            if (openPosition.getOrderId() == buyNum)
                return openPosition;
        }
        return null;
    }

    public OpenPositions cloneOpenPositions() {
        OpenPositions clonedOpenPositions = new OpenPositions();
        for (OpenPosition openPosition : openPositions) {
            // The list is new and each position is a field-by-field copy, so recalculating the
            // copy does not change these positions.
            clonedOpenPositions.addOpenPosition(openPosition.cloneOpenPosition());
        }

        return clonedOpenPositions;
    }

    public void calckDataOpenPositions(Quotes quotes) {
        for (OpenPosition openPosition : openPositions) {
            openPosition.calckDataOpenPositions(quotes);
        }
    }

    public void sort() {
        Collections.sort(openPositions);
    }
}
