/*
 * Turns four parallel arrays into list rows: for each position it inflates list_user and fills
 * txtDesa from content, txtID from idv, txtResponden from responden and the image from img.
 */
package makassar.dukcapil.id.kucataki;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ListUser extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] content;
    private final Integer[] img;
    private final String[] responden;
    private final String[] idx;

    public ListUser(Activity context, String[] content, String[] idv, String[] responden, Integer[] img)
    {
        // Only content goes to ArrayAdapter, so getCount is content's length; idv, responden and
        // img must be at least that long or getView throws ArrayIndexOutOfBoundsException.
        super(context, R.layout.list_user, content);
        this.context = context;
        this.content = content;
        this.idx = idv;
        this.responden = responden;
        this.img = img;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        View rowView = context.getLayoutInflater().inflate(R.layout.list_user, null, true);
        TextView txtDesa = rowView.findViewById(R.id.txtDesa);
        ImageView imageView = rowView.findViewById(R.id.img);
        TextView txtID = rowView.findViewById(R.id.txtID);
        TextView txtResponden = rowView.findViewById(R.id.txtResponden);
        txtDesa.setText(content[position]);
        imageView.setImageResource(img[position]);
        txtID.setText(idx[position]);
        txtResponden.setText(responden[position]);
        return rowView;
    }
}
