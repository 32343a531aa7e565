/*
 * Shows each vehicle's modelo, placa, km and photo in a row of activity_veiculo_listview. getView
 * reuses the recycled row the ListView passes in and inflates one only when none is passed. It
 * then sets every view in the row, so nothing from the previous vehicle remains. The photo is
 * decoded from its stored file path on every bind and scaled to a fixed size.
 */
package belvara.vigo.sidebar.veiculo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import belvara.vigo.R;

/**
 * Adapter over the list built by buscaVeiculos. It never queries again, so the activity replaces
 * it after each change.
 */
public class VeiculoListaItem extends BaseAdapter {

    private final List<VeiculoDados> veiculos;
    private final Context context;

    public VeiculoListaItem(Context context, List<VeiculoDados> veiculos) {
        this.context = context;
        this.veiculos = veiculos;
    }

    @Override
    public int getCount() {
        return veiculos.size();
    }

    @Override
    public Object getItem(int position) {
        return veiculos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The vehicle's Long id is unboxed here, so every vehicle in the list needs a non-null id.
        return veiculos.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VeiculoDados veiculo = veiculos.get(position);

        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself. parent is still
            // passed so the layout parameters of the row's root are resolved against it.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_veiculo_listview, parent, false);
        }

        TextView veiculoModelo = (TextView) convertView.findViewById(R.id.veiculo_modelo);
        veiculoModelo.setText(veiculo.getModelo());

        TextView veiculoPlaca = (TextView) convertView.findViewById(R.id.veiculo_placa);
        veiculoPlaca.setText(veiculo.getPlaca());

        TextView veiculoKm = (TextView) convertView.findViewById(R.id.veiculo_km);
        veiculoKm.setText(veiculo.getKm());

        ImageView veiculoFoto = (ImageView) convertView.findViewById(R.id.veiculo_lista_foto);
        String localCaminhoFoto = veiculo.getCaminhoFoto();
        // No path, or a file that is gone or can't be decoded, gives no bitmap.
        Bitmap bitmap = localCaminhoFoto == null ? null : BitmapFactory.decodeFile(localCaminhoFoto);
        if (bitmap != null) {
            // Example: a 4000×3000 photo becomes 400×300 with filtering. A photo of any other
            // aspect ratio is forced to 400×300 as well, and FIT_XY then fills the ImageView with
            // it.
            Bitmap bitmapReduzido = Bitmap.createScaledBitmap(bitmap, 400, 300, true);
            veiculoFoto.setImageBitmap(bitmapReduzido);
            veiculoFoto.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // A recycled row may still hold another vehicle's photo.
            veiculoFoto.setImageResource(R.drawable.car_icon);
        }

        return convertView;
    }
}
