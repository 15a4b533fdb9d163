/*
 * Static helpers shared across the app: preference access, the install and session tokens,
 * connectivity and location checks, going offline and logging in again, per-service settings, and
 * turning a photo into a Base64 JPEG. Preference writes go through util.SharedPreferences while
 * reads open PREFS_PRIVATE here, so both must name the same file. stopServicoFundoOff is the
 * common offline path and is also reached from lerXMLTokenInvalido. encoderBase64 relies on
 * compressImage and calculateInSampleSize to size the image before encoding.
 */
package com.obrelix.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obrelix.configuracao.BotaoColetar;
import com.obrelix.controller.ControleFicarOff;
import com.obrelix.motoboy.BuscarServico;
import com.obrelix.motoboy.ConexaoOkHttpClient;
import com.obrelix.motoboy.Url;
import com.obrelix.socketes.SocketService;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import okhttp3.FormBody;

/**
 * App-wide helpers, all static. Preferences live in the one file "PREFS_PRIVATE", the same file
 * that util.SharedPreferences and the activities write directly.
 */
public class Util {

	private static final String TAG = "Util";
	private static final String PREFS_PRIVATE = "PREFS_PRIVATE";

	/**
	 * Returns padrao when the key is absent.
	 */
	public static String getSharedPreferences(String chave, String padrao, Context contexto) {
		return contexto.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE).getString(chave, padrao);
	}

	public static void setSharedPreferences(String chave, String valor, Context contexto) {
		// Writes through util.SharedPreferences' GravaPreferenciasImeiCelular, called here with
		// any key.
		new SharedPreferences(contexto).GravaPreferenciasImeiCelular(chave, valor);
	}

	public static void clearSingleSharedPreferences(Context contexto, String chave) {
		new SharedPreferences(contexto).deletaPreferencia(chave);
	}

	/**
	 * The install token: pref "token", created once and then always the same.
	 */
	public static String tokenPost(Context contexto) {
		// An empty saved value counts as none, so a new token is generated and stored; later calls
		// read it back.
		String token = getSharedPreferences("token", "", contexto);
		if ("".equals(token)) {
			token = geraStringRandom();
			setSharedPreferences("token", token, contexto);
		}
		return token;
	}

	/**
	 * The install token as a query fragment, appended as is to a URL: "&token=...".
	 */
	public static String token(Context contexto) {
		// No URL encoding is applied; a token made by geraStringRandom holds only letters and
		// digits.
		return "&token=" + tokenPost(contexto);
	}

	/**
	 * The session token that the login (logar.php) or the registration page gave, pref "tokenAut".
	 */
	public static String tokenAutencationProf(Context contexto) {
		return getSharedPreferences("tokenAut", "", contexto);
	}

	/**
	 * Builds a 6-character id from a 36-symbol alphabet (26 letters and 10 digits), giving 36^6 =
	 * 2,176,782,336 possible values. The result is not checked against earlier ids.
	 */
	public static String geraStringRandom() {

		char[] chars = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9".toCharArray();
		StringBuilder sb = new StringBuilder();
		// A new Random is made on each call, and each of the 6 characters is drawn from the 36
		// with equal chance.
		Random random = new Random();

		for (int i = 0; i < 6; i++) {
			char c = chars[random.nextInt(chars.length)];
			sb.append(c);
		}

		return sb.toString();
	}

	public static boolean connectionAvailable(Context contexto) {
		ConnectivityManager conectividade = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no network, which gives false.
		NetworkInfo rede = conectividade.getActiveNetworkInfo();
		return rede != null && rede.isConnected();
	}

	/**
	 * Fine or coarse location is enough; with neither, both are asked and false is returned.
	 */
	public static boolean checkPermissionsLocation(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// The answer arrives later in the activity's onRequestPermissionsResult under request code
		// 1; this call returns false without waiting for it.
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
		return false;
	}

	/**
	 * Goes offline as the home screen's "OF" button does: motoboy status 'OF' in motoboyM.db,
	 * pref alterouStatusTelaBuscarMensagem "S", SocketService and BuscarServico stopped. Callers that also log out
	 * write "logout" themselves.
	 */
	public static void stopServicoFundoOff(Context contexto) {
		// The courier id comes from pref "id"; an absent id is passed as "".
		new ControleFicarOff(contexto).alterarStatusMototoboy(getSharedPreferences("id", "", contexto), "OF");
		setSharedPreferences("alterouStatusTelaBuscarMensagem", "S", contexto);
		// Both services are stopped by class, and stopping one that is not running has no effect.
		contexto.stopService(new Intent(contexto, SocketService.class));
		contexto.stopService(new Intent(contexto, BuscarServico.class));
	}

	/**
	 * Logs in again with the saved login and senha through logar.php, as MainActivity does, and on
	 * "1" sets the courier 'OL' again and stores the reply's ativo and tokenAut. Blocking: call it
	 * off the main thread. False when the login is refused or the server can't be reached.
	 */
	public static boolean reLogar(Context contexto) {
		String login = getSharedPreferences("login", "", contexto);
		if ("".equals(login)) {
			return false;
		}
		FormBody formBody = new FormBody.Builder()
				.add("login", login)
				.add("senha", getSharedPreferences("senha", "", contexto))
				.add("gcm", "12334")
				.add("status", "OL")
				.add("imei", getSharedPreferences("imei", "", contexto))
				.build();
		// All whitespace is removed from the whole reply before parsing, so a trailing line break
		// cannot end up in the stored tokenAut.
		String resposta = ConexaoOkHttpClient.executaHttpPost(new Url().getUrlPostLogar(), formBody).replaceAll("\\s+", "");
		// Only the first character is logged, which keeps the session token out of the log.
		Log.i(TAG, "reLogar resposta " + (resposta.length() > 0 ? resposta.charAt(0) : ""));
		if (!resposta.startsWith("1")) {
			return false;
		}
		// "1<id>;<ativo>;<tokenAut>"
		String[] partes = resposta.substring(1).split(";");
		if (partes.length > 1) {
			setSharedPreferences("ativo", partes[1], contexto);
		}
		if (partes.length > 2) {
			setSharedPreferences("tokenAut", partes[2], contexto);
		}
		try {
			SQLiteDatabase db = contexto.openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
			// Every row of motoboy is set to 'OL'; an SQL error makes the whole relogin return
			// false even though the prefs were already written.
			db.execSQL("UPDATE motoboy SET status = 'OL'");
			db.close();
			return true;
		} catch (SQLException e) {
			Log.i(TAG, "reLogar " + e.getMessage());
			return false;
		}
	}

	/**
	 * True when the service document's <status> is not "tokeninvalido"; an invalid token also
	 * takes the courier offline, as every other token-invalid reply does.
	 */
	public static Boolean lerXMLTokenInvalido(Document doc, Context contexto) {
		// A null document, or one without <status>, counts as valid.
		NodeList status = doc == null ? null : doc.getElementsByTagName("status");
		if (status != null && status.getLength() > 0
				&& "tokeninvalido".equals(status.item(0).getTextContent().trim())) {
			stopServicoFundoOff(contexto);
			return false;
		}
		return true;
	}

	/**
	 * A per-service setting: pref "servicoRegiao"+idServico holds a JSON object of settings for
	 * that service (cleared with the service by DeletarEntregaBanco). Returns padrao when the
	 * service has no such setting.
	 */
	public static String configAppProfissionalPorCategoria(Context contexto, String padrao, String chave, String idServico) {
		// For idServico "42", pref "servicoRegiao42" holding {"fin":"N"} gives "N" for chave
		// "fin"; an unset pref, a missing key or malformed JSON gives padrao.
		String config = getSharedPreferences("servicoRegiao" + idServico, "", contexto);
		try {
			return "".equals(config) ? padrao : new JSONObject(config).optString(chave, padrao);
		} catch (JSONException e) {
			return padrao;
		}
	}

	/**
	 * "S" when the reason screen shows its Finalizar button: the service's "fin" setting, else
	 * the app's BotaoColetar setting.
	 */
	public static String aparecerBtnFinalizarEndMotivo(String idServico, Context contexto) {
		String porServico = configAppProfissionalPorCategoria(contexto, "", "fin", idServico);
		// An empty per-service value, including an unset one, falls back to the app-wide setting.
		return "".equals(porServico) ? new BotaoColetar(contexto).getBotaoColetar() : porServico;
	}

	/**
	 * Base64 of the photo as a JPEG, scaled to fit 612x816 and turned upright from its EXIF
	 * orientation; null when the file can't be read as an image.
	 */
	public static String encoderBase64(File arquivo, Context contexto) {
		Bitmap imagem = compressImage(arquivo);
		if (imagem == null) {
			return null;
		}
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		// JPEG at quality 80; NO_WRAP keeps the Base64 text on one line with no line breaks.
		imagem.compress(Bitmap.CompressFormat.JPEG, 80, saida);
		return Base64.encodeToString(saida.toByteArray(), Base64.NO_WRAP);
	}

	private static Bitmap compressImage( File image) {
		Bitmap scaledBitmap = null;
		try {
			Log.i(TAG, "entrou result 11");
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the size into o.outWidth and o.outHeight; no pixels are
			// decoded and bitmap is null.
			o.inJustDecodeBounds = true;

			Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), o);
			int height_tmp = o.outHeight;
			int width_tmp = o.outWidth;
			float imageFactor =  (float) width_tmp / height_tmp;
			final float maxSizeHeight = 816.0F;
			final float maxSizeWidth = 612.0F;

			// Fit the target size into 612x816 keeping the aspect ratio
			if (height_tmp > maxSizeHeight || width_tmp > maxSizeWidth) {
				if (imageFactor < 0.75F) {
					width_tmp = (int) (maxSizeHeight / height_tmp * width_tmp);
					height_tmp = (int) maxSizeHeight;
				} else {
					if (imageFactor > 0.75F) {
						height_tmp = (int) (maxSizeWidth / width_tmp * height_tmp);
					} else {
						height_tmp = (int) maxSizeHeight;
					}
					width_tmp = (int) maxSizeWidth;
				}
			}

			Log.i(TAG, "entrou result 12");
			// The sample size lets the second decode skip pixels instead of loading the full photo
			// into memory.
			o.inSampleSize = calculateInSampleSize(o, width_tmp, height_tmp);
			Log.i(TAG, "entrou result 121");
			o.inJustDecodeBounds = false;
			o.inPurgeable = true;
			o.inInputShareable = true;
			o.inTempStorage = new byte[16384];
			Log.i(TAG, "entrou result 122");
			try {
				Log.i(TAG, "entrou result 123");
				// After this decode, o.outWidth and o.outHeight hold the sampled bitmap's size,
				// which the scale ratios below use.
				bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), o);
			} catch (OutOfMemoryError exception) {
				// An OutOfMemoryError leaves bitmap null; drawBitmap then throws, and the outer
				// catch turns that into null.
				Log.i(TAG, "entrou result 124" + exception.getMessage());
			}
			try {
				Log.i(TAG, "entrou result 125");
				scaledBitmap = Bitmap.createBitmap(width_tmp, height_tmp, Bitmap.Config.ARGB_8888);
				Log.i(TAG, "entrou result 125-");
				Log.i(TAG, "entrou result 13");
				float ratioX = (float) width_tmp / o.outWidth, ratioY = (float) height_tmp / o.outHeight;
				float middleX = width_tmp / 2.0F, middleY = height_tmp / 2.0F;
				Matrix scaleMatrix = new Matrix();
				// Scaling about the centre, with the sampled bitmap drawn centred, stretches it to
				// fill the target exactly.
				scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
				Log.i(TAG, "entrou result 14");
				Canvas canvas = new Canvas(scaledBitmap);
				canvas.setMatrix(scaleMatrix);
				canvas.drawBitmap(bitmap, middleX - (float)(bitmap.getWidth() / 2),
						middleY - (float)(bitmap.getHeight() / 2),
						new Paint(2));

				Log.i(TAG, "entrou result 15");
				try {
					ExifInterface exif = new ExifInterface(image.getAbsolutePath());

					int orientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_UNDEFINED);
					Log.d("EXIF", "Exif: " + orientation);
					Matrix matrix = new Matrix();
					// 6, 3 and 8 are the EXIF orientations rotated by 90, 180 and 270 degrees; any
					// other value, mirrored ones included, leaves an identity matrix and the image
					// is copied as it stands.
					if (orientation == 6) {
						matrix.postRotate(90);
						Log.d("EXIF", "Exif: " + orientation);
					} else if (orientation == 3) {
						matrix.postRotate(180);
						Log.d("EXIF", "Exif: " + orientation);
					} else if (orientation == 8) {
						matrix.postRotate(270);
						Log.d("EXIF", "Exif: " + orientation);
					}
					return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(),
							scaledBitmap.getHeight(), matrix, true);
				} catch (IOException e) {
					Log.e(TAG, " Error " + e.getMessage());
					return scaledBitmap;
				}
			} catch (IllegalArgumentException exception) {
				Log.e(TAG, " Error " + exception.getMessage());
				return scaledBitmap;
			} catch (OutOfMemoryError exception) {
				Log.i(TAG, "entrou result 126" + exception.getMessage());
				return scaledBitmap;
			}
		}catch (Exception e) {
			// Any other exception gives null.
			return null;
		}

	}

	private static int calculateInSampleSize(BitmapFactory.Options o, int destWidth, int destHeight){
		int inSampleSize = 1;
		int height_tmp_1 = o.outHeight;
		int width_tmp = o.outWidth;
		Log.i(TAG, "entrou result 1212");
		// Takes the smaller rounded ratio, so the decoded image stays near or above the target on
		// both sides: 3000x4000 to 612x816 gives round(4.90) = 5 for both.
		if (height_tmp_1 > destHeight || width_tmp > destWidth) {
			int proportionH = Math.round((float) height_tmp_1 / (float) destHeight);
			int proportion = Math.round((float) width_tmp / (float) destWidth);
			if (proportionH < proportion) {
				inSampleSize = proportionH;
			}else{
				inSampleSize = proportion;
			}
		}
		Log.i(TAG, "entrou result 1213");
		final float totalPixels = width_tmp * height_tmp_1;

		final float totalReqPixelsCap = destWidth * destHeight * 2;

		// Then raises the sample size until the decoded pixel count is at most twice the target's;
		// in that example 12,000,000 / 25 = 480,000 is already under 998,784.
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
			inSampleSize++;
		}
		Log.i(TAG, "entrou result 1214");
		return inSampleSize;
	}
}
