package agenda.model;

public abstract class ColorPalette
{
	/**
	 * Public and mutable, so a write to any slot changes it for every reader. Entries are "#" plus
	 * six hex digits, one in upper case. "#3498db" appears twice, so a colour does not map to a
	 * single index.
	 */
	public static String[] colors = {
			// Vermelhos
			"#c0392b",
			"#e74c3c",
			// Alaranjado
			"#d35400",
			"#e67e22",
			// Amarelo
			"#f1c40f",
			"#795548",
			// Azuis
			"#2980b9",
			"#3498db",
			"#F120FF",
			"#cddc39",
			"#ff80ed",
			"#f15f74",
			"#f78ca0",
			"#fbb1bd",
			"#ff3399",
			"#9b59b6",
			"#8e44ad",
			// Roxos
			"#7d3c98",
			"#6f42c1",
			"#6610f2",
			"#3498db",
			"#5dade2",
			"#85c1e9",

			// Azuis mais escuros e claros
			"#3399ff",
			"#007bff",
			"#00bcd4",
			"#17a2b8",

			// Verdes Água / Turquesa / Esmeralda
			"#20c997",
			"#48c9b0",
			"#76d7c4",

			// Verde Normal
			"#28a745",
			"#218838",
			"#1e7e34",
			"#58d68d",
			"#82e0aa",

			// Amarelos mais escuros e claros
			"#ffff00",
			"#ffeb3b",
			"#ffc107",
			"#fd9644",
			"#ffa500",
			// Natureza
			"#996633",
			"#8e7765",
			"#7d5e4f",
			"#6c4539",
			"#5b3023",

			// Cinzas Variados
			"#f8f9fa",
			"#e9ecef",
			"#dee2e6",
			"#ced4da",
			"#adb5bd",
			"#6c757d",
			"#5a6268",
			"#495057",
			"#343a40",
			"#23272b",
			// Vermelhos mais escuros e claros
			"#c39797",
			"#b07d7d",
			"#9b6363",
			"#855050",
			"#6f3d3d",
			// Rosas mais escuros e claros
			"#ff00ff",
			"#e0115f",
			"#c12267",
			"#a2336f",
			"#933f78",
			// Verdes mais escuros e claros
			"#bada55",
			"#a2c865",
			"#8ab676",
			"#72a487",
			"#5a9288",
			// Azuis mais escuros e claros
			"#34495e",
			"#2c3e50",
			"#273746",
			"#1e2738",
			"#333333",
			// Outros
			"#ff7f50",
			"#ff8c69",
			"#ff9982",
			"#ffa69b",
			"#ffb4b4",

			"#fdf6a8",
	};
}
