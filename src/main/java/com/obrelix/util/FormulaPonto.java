/*
 * Builds and queries the route stored for monitoring. geraPolygon decodes the encoded polyline
 * with decodifica, densifies it using distanciaMetros, and writes each point through adiciona.
 * verificaPontoDentroRota parses that stored text back, projects each point with plano onto a flat
 * map centred on the courier, and takes the smallest distanciaAoTrecho over all stretches.
 */
package com.obrelix.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Route geometry for MonitoramentoRota. buscaArrayPolyline.php sends the service's route as one
 * polyline in Google's encoded polyline format (precision 1e5), split into pages that
 * ServiceDownlodArrayPolyline joins in order. geraPolygon turns it into the stored form
 * "lat,lng;lat,lng;...", which verificaPontoDentroRota reads.
 */
public class FormulaPonto {

	private static final double RAIO_TERRA_METROS = 6371000.0;

	/**
	 * Decodes the route and adds points along each stretch so that no two neighbours lie more
	 * than metros apart. An unreadable tail (a page cut mid-point) is left out; "" when no point
	 * can be read.
	 */
	public String geraPolygon(String polyline, String metros) {
		double passo;
		try {
			// A non-numeric or null metros gives passo 0, which turns off densification and keeps
			// only the decoded points.
			passo = Double.parseDouble(metros);
		} catch (RuntimeException e) {
			passo = 0;
		}
		StringBuilder rota = new StringBuilder();
		double[] anterior = null;
		for (double[] ponto : decodifica(polyline)) {
			if (anterior != null && passo > 0) {
				// For 250 m between neighbours and passo 100, partes = ceil(2.5) = 3, so points at
				// 1/3 and 2/3 are added, about 83 m apart; coinciding points give 0 parts and add
				// nothing. Interpolation is linear in degrees.
				int partes = (int) Math.ceil(distanciaMetros(anterior[0], anterior[1], ponto[0], ponto[1]) / passo);
				for (int k = 1; k < partes; k++) {
					double f = (double) k / partes;
					adiciona(rota, anterior[0] + (ponto[0] - anterior[0]) * f, anterior[1] + (ponto[1] - anterior[1]) * f);
				}
			}
			adiciona(rota, ponto[0], ponto[1]);
			anterior = ponto;
		}
		return rota.toString();
	}

	/**
	 * "dentroPonto": "true" when (lat, lng) lies within metros of the stored route (of any stretch
	 * between two neighbouring points), "false" when farther, "" when an argument can't be read.
	 */
	public Map<String, String> verificaPontoDentroRota(String metros, String lat, String lng, String polyline) {
		Map<String, String> resultado = new HashMap<String, String>();
		resultado.put("dentroPonto", "");
		try {
			double limite = Double.parseDouble(metros);
			double la = Double.parseDouble(lat);
			double lo = Double.parseDouble(lng);
			double menor = Double.MAX_VALUE;
			double[] anterior = null;
			// An empty route splits into one empty item with no second coordinate, which throws
			// and leaves the result "".
			for (String item : polyline.split(";")) {
				String[] coordenadas = item.split(",");
				double[] ponto = plano(la, lo, Double.parseDouble(coordenadas[0]), Double.parseDouble(coordenadas[1]));
				// The first point has no predecessor, so it is measured as a zero-length stretch,
				// that is, as a single point.
				menor = Math.min(menor, distanciaAoTrecho(anterior == null ? ponto : anterior, ponto));
				anterior = ponto;
			}
			resultado.put("dentroPonto", String.valueOf(menor <= limite));
		} catch (RuntimeException e) {
			// NumberFormatException, missing coordinate or null route: left ""
		}
		return resultado;
	}

	/**
	 * Great-circle (haversine) distance in metres.
	 */
	public static double distanciaMetros(double la1, double lo1, double la2, double lo2) {
		double dLa = Math.toRadians(la2 - la1);
		double dLo = Math.toRadians(lo2 - lo1);
		double a = Math.sin(dLa / 2) * Math.sin(dLa / 2)
				+ Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		// Clamping to 1 keeps rounding from pushing the argument of asin outside its domain.
		return 2 * RAIO_TERRA_METROS * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	private static List<double[]> decodifica(String polyline) {
		List<double[]> pontos = new ArrayList<double[]>();
		if (polyline == null) {
			return pontos;
		}
		int[] coordenada = new int[2];
		int indice = 0;
		while (indice < polyline.length()) {
			for (int k = 0; k < 2; k++) {
				int valor = 0, deslocamento = 0, b;
				do {
					if (indice >= polyline.length()) {
						return pontos;
					}
					// Each character minus 63 carries five bits, low bits first; a chunk with bit
					// 0x20 set means more chunks follow.
					b = polyline.charAt(indice++) - 63;
					valor |= (b & 0x1f) << deslocamento;
					deslocamento += 5;
				} while (b >= 0x20);
				// The lowest bit holds the sign, so 4 decodes to 2 and 3 to ~1 = -2; the result is
				// a delta added to the previous coordinate.
				coordenada[k] += (valor & 1) != 0 ? ~(valor >> 1) : (valor >> 1);
			}
			pontos.add(new double[]{coordenada[0] / 1e5, coordenada[1] / 1e5});
		}
		return pontos;
	}

	private static void adiciona(StringBuilder rota, double la, double lo) {
		if (rota.length() > 0) {
			rota.append(';');
		}
		// Locale.US keeps the decimal separator a dot, so it cannot clash with the comma between
		// lat and lng that verificaPontoDentroRota splits on.
		rota.append(String.format(Locale.US, "%.6f,%.6f", la, lo));
	}

	/**
	 * The point in metres on a flat map centred on (la0, lo0); fine for the few kilometres that
	 * matter here.
	 */
	private static double[] plano(double la0, double lo0, double la, double lo) {
		// toRadians of the radius gives metres per degree, about 111,195; longitude is shrunk by
		// the cosine of the centre latitude.
		double metrosPorGrau = Math.toRadians(RAIO_TERRA_METROS);
		return new double[]{(lo - lo0) * metrosPorGrau * Math.cos(Math.toRadians(la0)), (la - la0) * metrosPorGrau};
	}

	/**
	 * Distance from the map's centre to the stretch a-b.
	 */
	private static double distanciaAoTrecho(double[] a, double[] b) {
		double dx = b[0] - a[0], dy = b[1] - a[1];
		double comprimento = dx * dx + dy * dy;
		// t is the projection of the origin onto the line a-b, clamped to the stretch: for a =
		// (-3, 4) and b = (3, 4), t = 18/36 = 0.5, the nearest point is (0, 4) and the distance is
		// 4.
		double t = comprimento == 0 ? 0 : Math.max(0, Math.min(1, -(a[0] * dx + a[1] * dy) / comprimento));
		return Math.hypot(a[0] + t * dx, a[1] + t * dy);
	}
}
