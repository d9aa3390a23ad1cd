/*
 * Receives a decoded barcode from the ZXing capture screen, opens the book list as an ISBN search
 * for the decoded text, and closes the scanner.
 */
package su.alvelor.elibrary.soub;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;

public class BarCodeActivity extends CaptureActivity {


    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        Intent intent = new Intent(getApplicationContext(), BooksListActivity.class);
        intent.putExtra(BooksListActivity.LIST_TYPE,BooksListActivity.FIND_BY_ISBN);
        intent.putExtra(BooksListActivity.ISBN_PARAM,rawResult.toString());
        startActivity(intent);
        this.finish();

    }

}
