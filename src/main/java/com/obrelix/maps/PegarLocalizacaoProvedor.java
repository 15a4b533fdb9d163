package com.obrelix.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * Reads the last cached position into the static LA and LO, trying the network provider first and
 * the GPS provider only when the network provider has no position.
 */
public class PegarLocalizacaoProvedor {
	Context contexto;
	/**
	 * Shared by all instances and kept between calls, so a failed read leaves the previous
	 * position in place; 0.0 means nothing has been read yet.
	 */
	public static Double LA = 0.0, LO= 0.0;

	public PegarLocalizacaoProvedor(Context contexto){
		this.contexto = contexto;
		
	}

	public void  pegarLaLoProvedor(){

			LocationManager locationManager = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
			Location location;
			String provider = LocationManager.NETWORK_PROVIDER;

			location = locationManager.getLastKnownLocation(provider);

		try {
			boolean ativadoGPS;
			boolean ativadoRede;
			ativadoGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			ativadoRede = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			Log.d("ol", " gps não ----  ");
			// When no fix is cached, the read throws, the error is swallowed here, and LA and LO
			// keep their old values.
			try{
					location = locationManager.getLastKnownLocation(provider);

					LA = location.getLatitude();
					LO = location.getLongitude();

					Log.d("ol", " pegar la e lo 2 = "+LA +" - "+LO);

				}catch(Exception ex){
				}
				Log.d("ol", " lat == " + LA);
				// The GPS provider is consulted only when the network provider gave no position.
				if(location == null){
					Log.d("ol", " lat entrou == " + LA);
					// no position from the network provider: fall back to the GPS one
					if(ativadoGPS == true){

						Log.d("ol", " gps ok  ");

						provider = LocationManager.GPS_PROVIDER;
						location = locationManager.getLastKnownLocation(provider);

						LA = location.getLatitude();
						LO = location.getLongitude();

						Log.d("ol", " pegar la e lo 1 = "+LA +" - "+LO);
					}
				}
				Log.d("ol", " pegar la e lo 3  = "+LA +" - "+LO);
		} catch (Exception e) {
			Log.d("ol", "erro pegar la e lo catch = "+e);

		}



	}

	
}
