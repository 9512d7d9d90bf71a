/*
 * Holds the options for a PDF rendering command and converts them to and from a flat command-line
 * argument list. toArgs writes each set option as a flag, followed by its value where it has one,
 * and fromArgs parses such a list back into a GlobalSettings. For settings with copies of at least
 * 1, fromArgs(toArgs()) gives back equal settings, because every flag toArgs writes is one that
 * fromArgs reads. Neither conversion calls validate, so callers must run it themselves before
 * relying on the value ranges.
 */
package com.obvivo.printing.pdf

data class GlobalSettings(
    val pageSize: String? = null,
    val pageWidth: String? = null,
    val pageHeight: String? = null,
    val orientation: String? = null,
    val marginTop: String? = null,
    val marginBottom: String? = null,
    val marginLeft: String? = null,
    val marginRight: String? = null,
    val dpi: Int? = null,
    val imageDpi: Int? = null,
    val imageQuality: Int? = null,
    val lowQuality: Boolean = false,
    val title: String? = null,
    val collate: Boolean = true,
    val copies: Int = 1,
    val grayscale: Boolean = false,
    val quiet: Boolean = false,
    val logLevel: String? = null,
    val noPdfCompression: Boolean = false,
    val cookieJar: String? = null,
    val useXserver: Boolean = false,
    val cacheDir: String? = null,
) {
    /**
     * Validates the global settings.
     * @throws IllegalArgumentException if validation fails
     */
    fun validate() {
        // Each check that uses let runs only when its field is set, so null fields always pass.
        dpi?.let { 
            require(it > 0) { "DPI must be positive" }
        }
        imageDpi?.let { 
            require(it > 0) { "Image DPI must be positive" }
        }
        imageQuality?.let { 
            // The range is inclusive, so 0 and 100 are both accepted.
            require(it in 0..100) { "Image quality must be between 0 and 100" }
        }
        require(copies > 0) { "Number of copies must be positive" }
        pageSize?.let {
            // matches needs the whole string to match, so the anchors do nothing. Any uppercase
            // letter followed by one digit passes, so "B5" is accepted and "A10" is not. The check
            // is case-sensitive, so "letter" fails.
            require(it.matches(Regex("^[A-Z][0-9]|Letter|Legal|Executive$"))) {
                "Invalid page size. Must be A0-A9, Letter, Legal, or Executive"
            }
        }
    }

    /**
     * Converts the settings to command-line arguments.
     */
    fun toArgs(): List<String> = buildList {
        // Value options are written as two items, the flag and then its value, in the fixed order
        // of the fields below. Null fields are left out.
        pageSize?.let { add("--page-size"); add(it) }
        pageWidth?.let { add("--page-width"); add(it) }
        pageHeight?.let { add("--page-height"); add(it) }
        orientation?.let { add("--orientation"); add(it) }
        marginTop?.let { add("--margin-top"); add(it) }
        marginBottom?.let { add("--margin-bottom"); add(it) }
        marginLeft?.let { add("--margin-left"); add(it) }
        marginRight?.let { add("--margin-right"); add(it) }
        dpi?.let { add("--dpi"); add(it.toString()) }
        imageDpi?.let { add("--image-dpi"); add(it.toString()) }
        imageQuality?.let { add("--image-quality"); add(it.toString()) }
        // Boolean flags are written only when they differ from the constructor defaults, so
        // default settings produce an empty list.
        if (lowQuality) add("--lowquality")
        title?.let { add("--title"); add(it) }
        if (!collate) add("--no-collate")
        // The default of 1 copy is left out. Values of 0 or less are also left out, so they come
        // back as 1 after fromArgs.
        if (copies > 1) { add("--copies"); add(copies.toString()) }
        if (grayscale) add("--grayscale")
        if (quiet) add("--quiet")
        logLevel?.let { add("--log-level"); add(it) }
        if (noPdfCompression) add("--no-pdf-compression")
        cookieJar?.let { add("--cookie-jar"); add(it) }
        if (useXserver) add("--use-xserver")
        cacheDir?.let { add("--cache-dir"); add(it) }
    }

    companion object {
        /**
         * Creates global settings from command-line arguments.
         */
        fun fromArgs(args: List<String>): GlobalSettings {
            // Each recognized flag replaces settings with a copy. Repeated flags overwrite earlier
            // ones, so the last one wins.
            var settings = GlobalSettings()
            var i = 0
            while (i < args.size) {
                // Unknown tokens are skipped. A value option at the end of the list with no value
                // after it is ignored. The next item is always taken as the value, so ["--title",
                // "--quiet"] sets the title to "--quiet". A non-numeric dpi, image-dpi or
                // image-quality becomes null, and a non-numeric copies becomes 1.
                when (args[i]) {
                    "--page-size" -> if (i + 1 < args.size) { settings = settings.copy(pageSize = args[i + 1]); i++ }
                    "--page-width" -> if (i + 1 < args.size) { settings = settings.copy(pageWidth = args[i + 1]); i++ }
                    "--page-height" -> if (i + 1 < args.size) { settings = settings.copy(pageHeight = args[i + 1]); i++ }
                    "--orientation" -> if (i + 1 < args.size) { settings = settings.copy(orientation = args[i + 1]); i++ }
                    "--margin-top" -> if (i + 1 < args.size) { settings = settings.copy(marginTop = args[i + 1]); i++ }
                    "--margin-bottom" -> if (i + 1 < args.size) { settings = settings.copy(marginBottom = args[i + 1]); i++ }
                    "--margin-left" -> if (i + 1 < args.size) { settings = settings.copy(marginLeft = args[i + 1]); i++ }
                    "--margin-right" -> if (i + 1 < args.size) { settings = settings.copy(marginRight = args[i + 1]); i++ }
                    "--dpi" -> if (i + 1 < args.size) { settings = settings.copy(dpi = args[i + 1].toIntOrNull()); i++ }
                    "--image-dpi" -> if (i + 1 < args.size) { settings = settings.copy(imageDpi = args[i + 1].toIntOrNull()); i++ }
                    "--image-quality" -> if (i + 1 < args.size) { settings = settings.copy(imageQuality = args[i + 1].toIntOrNull()); i++ }
                    "--lowquality" -> settings = settings.copy(lowQuality = true)
                    "--title" -> if (i + 1 < args.size) { settings = settings.copy(title = args[i + 1]); i++ }
                    "--no-collate" -> settings = settings.copy(collate = false)
                    "--copies" -> if (i + 1 < args.size) { settings = settings.copy(copies = args[i + 1].toIntOrNull() ?: 1); i++ }
                    "--grayscale" -> settings = settings.copy(grayscale = true)
                    "--quiet" -> settings = settings.copy(quiet = true)
                    "--log-level" -> if (i + 1 < args.size) { settings = settings.copy(logLevel = args[i + 1]); i++ }
                    "--no-pdf-compression" -> settings = settings.copy(noPdfCompression = true)
                    "--cookie-jar" -> if (i + 1 < args.size) { settings = settings.copy(cookieJar = args[i + 1]); i++ }
                    "--use-xserver" -> settings = settings.copy(useXserver = true)
                    "--cache-dir" -> if (i + 1 < args.size) { settings = settings.copy(cacheDir = args[i + 1]); i++ }
                }
                // This step moves past the current token. The inner i++ in a value branch has
                // already moved past the value, so for ["--dpi", "300"] the index goes from 0 to
                // 2.
                i++
            }
            // The result is not validated, so out-of-range numbers such as a dpi of -5 pass
            // through unchanged.
            return settings
        }
    }
}
