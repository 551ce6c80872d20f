package pay;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MoneyFormat {
    // Converts an amount in fen to yuan, truncating beyond two decimals.
    public static String formatFen(long fen) {
        DecimalFormat df = new DecimalFormat(",##0.00");
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(fen / 100.0);
    }
}
