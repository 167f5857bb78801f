/*
 * Shows a fixed menu of CategorieDonnees entries, each as one TextView with its text and an icon
 * on the right. Callers add or remove entries and must refresh the adapter themselves, since
 * neither method notifies it.
 */
package debut.jeupeinture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CategorieAdapter extends BaseAdapter
{
	private List<CategorieDonnees> mesItems = new ArrayList<CategorieDonnees>();
	private Context monContexteAdapt;

	public CategorieAdapter(Context contexte)
	{
		monContexteAdapt = contexte;
	}

	public void addItem(CategorieDonnees item)
	{
		mesItems.add(item);
	}

	public void delItem(int item)
	{
		// Removes by index, not by object; an index out of range throws.
		mesItems.remove(item);
	}

	public int getCount()
	{
		return mesItems.size();
	}

	public Object getItem(int position)
	{
		return mesItems.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView btv;
		if (convertView != null)
		{
			btv = (TextView) convertView;
		}
		else
		{
			// The layout's root view must be a TextView for this cast to hold.
			btv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.vuetiroir, parent, false);
		}

		btv.setText(mesItems.get(position).getPhrase());

		// icône de la catégorie affichée à droite du texte
		Bitmap img = BitmapFactory.decodeResource(monContexteAdapt.getResources(), mesItems.get(position).getRessource());
		BitmapDrawable imgdraw = new BitmapDrawable(monContexteAdapt.getResources(), img);
		btv.setCompoundDrawablesWithIntrinsicBounds(null, null, imgdraw, null);
		btv.setCompoundDrawablePadding(10);

		// The row itself does not take focus.
		btv.setFocusable(false);
		return btv;
	}
}
