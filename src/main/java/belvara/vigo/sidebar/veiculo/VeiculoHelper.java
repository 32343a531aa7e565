package belvara.vigo.sidebar.veiculo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.ImageView;

import belvara.vigo.R;

/**
 * Binds the VeiculoActivity form fields. The views are looked up once, so the activity's layout
 * must be set before this is constructed.
 */
public class VeiculoHelper {

    private final EditText campoModelo;
    private final EditText campoPlaca;
    private final EditText campoKm;
    private final EditText campoSeguro;
    private final ImageView campoFoto;
    private VeiculoDados veiculo;

    public VeiculoHelper(VeiculoActivity activity) {

        campoModelo = (EditText) activity.findViewById(R.id.modelo);
        campoPlaca = (EditText) activity.findViewById(R.id.placa);
        campoKm = (EditText) activity.findViewById(R.id.km);
        campoSeguro = (EditText) activity.findViewById(R.id.seguro);
        campoFoto = (ImageView) activity.findViewById(R.id.foto_car);

        veiculo = new VeiculoDados();
    }

    /**
     * Fills the held object in place. After preencheFormulario, the loaded id, nota and chassi
     * survive the edit, so altera hits the right row.
     */
    public VeiculoDados pegaVeiculo() {
        veiculo.setModelo(campoModelo.getText().toString());
        veiculo.setPlaca(campoPlaca.getText().toString());
        veiculo.setKm(campoKm.getText().toString());
        veiculo.setSeguro(campoSeguro.getText().toString());
        // The tag stays null until carregaImagem runs with a path, so a vehicle without a photo
        // keeps a null caminhoFoto.
        veiculo.setCaminhoFoto((String) campoFoto.getTag());

        return veiculo;
    }

    public void preencheFormulario(VeiculoDados veiculo) {
        campoModelo.setText(veiculo.getModelo());
        campoPlaca.setText(veiculo.getPlaca());
        campoKm.setText(veiculo.getKm());
        campoSeguro.setText(veiculo.getSeguro());

        // A null path leaves the image and its tag unchanged.
        this.carregaImagem(veiculo.getCaminhoFoto());

        this.veiculo = veiculo;

    }

    public void carregaImagem(String caminhoArquivo) {
        if (caminhoArquivo != null) {

            Bitmap bitmap = BitmapFactory.decodeFile(caminhoArquivo);
            // A file that is gone, not yet written or can't be decoded gives no bitmap, and the
            // form keeps its image. Else always scaled to 800x600 whatever the photo's
            // proportions, then FIT_XY stretches it to the view.
            if (bitmap != null) {
                Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 800, 600, true);
                campoFoto.setImageBitmap(bitmap2);
                campoFoto.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // The tag keeps the photo path so pegaVeiculo can read it back
            campoFoto.setTag(caminhoArquivo);
        }
    }
}
