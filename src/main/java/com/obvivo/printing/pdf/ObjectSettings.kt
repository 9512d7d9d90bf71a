/*
 * Holds the per-object settings for a wkhtmltopdf conversion and translates them to and from that
 * tool's command-line argument list. toArgs walks the fields in a fixed order and emits each set
 * option as a flag, followed by its value as a separate element where it takes one. The
 * companion's fromArgs goes the other way: it scans an argument list, copies a fresh default
 * instance once per recognized flag, and attaches the collected cookies at the end. Because
 * instances are immutable data objects, parsing builds state only through copy and holds no shared
 * state.
 */
package com.obvivo.printing.pdf

/**
 * Object-specific settings
 */
data class ObjectSettings(
    val enableJavaScript: Boolean = false,
    val javascriptDelay: Int? = null,
    val noStopSlowScripts: Boolean = false,
    val loadErrorHandling: String? = null,
    val zoom: Float? = null,
    val windowStatus: String? = null,
    val selectorPrint: String? = null,
    val viewportSize: String? = null,
    val disableLocalFileAccess: Boolean = true,
    val enableSmartShrinking: Boolean = true,
    val printMediaType: Boolean = false,
    
    // HTTP Authentication
    val username: String? = null,
    val password: String? = null,
    
    // Headers and Footers
    val headerCenter: String? = null,
    val headerLeft: String? = null,
    val headerRight: String? = null,
    val headerFontName: String? = null,
    val headerFontSize: Int? = null,
    val headerLine: Boolean = false,
    val headerSpacing: Int? = null,
    val headerHtml: String? = null,
    
    val footerCenter: String? = null,
    val footerLeft: String? = null,
    val footerRight: String? = null,
    val footerFontName: String? = null,
    val footerFontSize: Int? = null,
    val footerLine: Boolean = false,
    val footerSpacing: Int? = null,
    val footerHtml: String? = null,
    
    // Cookies
    val cookies: List<Pair<String, String>> = emptyList()
) {
    /**
     * Converts this ObjectSettings to wkhtmltopdf command-line arguments
     */
    fun toArgs(): List<String> {
        // Flags and their values are separate list elements, so values containing spaces need no
        // quoting; e.g. zoom 1.5 yields "--zoom", "1.5".
        val args = mutableListOf<String>()

        // JavaScript settings
        if (!enableJavaScript) args.add("--disable-javascript")
        else args.add("--enable-javascript")
        // The delay is written with Int.toString, so 200 becomes "--javascript-delay", "200".
        javascriptDelay?.let { args.add("--javascript-delay"); args.add(it.toString()) }
        // Flag-only options like this add one element and nothing when false.
        if (noStopSlowScripts) args.add("--no-stop-slow-scripts")

        // Error handling
        loadErrorHandling?.let { args.add("--load-error-handling"); args.add(it) }

        // Appearance
        zoom?.let { args.add("--zoom"); args.add(it.toString()) }
        // String options are passed through verbatim, with no trimming or validation.
        windowStatus?.let { args.add("--window-status"); args.add(it) }
        selectorPrint?.let { args.add("--selector-print"); args.add(it) }
        viewportSize?.let { args.add("--viewport-size"); args.add(it) }

        // Security
        if (disableLocalFileAccess) args.add("--disable-local-file-access")
        else args.add("--enable-local-file-access")

        // Layout
        if (!enableSmartShrinking) args.add("--disable-smart-shrinking")
        // Smart shrinking only ever emits the disabling flag; when enableSmartShrinking is true
        // nothing is added.
        if (printMediaType) args.add("--print-media-type")

        // Authentication
        username?.let { args.add("--username"); args.add(it) }
        // The password is placed in the list as plain text alongside every other argument.
        password?.let { args.add("--password"); args.add(it) }

        // Header
        headerCenter?.let { args.add("--header-center"); args.add(it) }
        headerLeft?.let { args.add("--header-left"); args.add(it) }
        headerRight?.let { args.add("--header-right"); args.add(it) }
        headerFontName?.let { args.add("--header-font-name"); args.add(it) }
        // Numeric header values are converted with toString, so a font size of 8 becomes "8".
        headerFontSize?.let { args.add("--header-font-size"); args.add(it.toString()) }
        // The line flags are emitted only when true; false adds nothing.
        if (headerLine) args.add("--header-line")
        headerSpacing?.let { args.add("--header-spacing"); args.add(it.toString()) }
        headerHtml?.let { args.add("--header-html"); args.add(it) }

        // Footer
        footerCenter?.let { args.add("--footer-center"); args.add(it) }
        footerLeft?.let { args.add("--footer-left"); args.add(it) }
        footerRight?.let { args.add("--footer-right"); args.add(it) }
        footerFontName?.let { args.add("--footer-font-name"); args.add(it) }
        footerFontSize?.let { args.add("--footer-font-size"); args.add(it.toString()) }
        if (footerLine) args.add("--footer-line")
        footerSpacing?.let { args.add("--footer-spacing"); args.add(it.toString()) }
        // headerHtml and footerHtml are passed as given, whatever path or URL string they hold.
        footerHtml?.let { args.add("--footer-html"); args.add(it) }

        // Cookies
        cookies.forEach { (key, value) ->
            args.add("--cookie")
            // Each cookie adds three elements, "--cookie", key, value, so the pair ("a", "b")
            // yields ["--cookie", "a", "b"]; list order is kept and duplicate keys are all
            // emitted.
            args.add(key)
            args.add(value)
        }

        // The list is returned as built; an instance with all defaults yields
        // "--disable-javascript" and "--disable-local-file-access" only.
        return args
    }

    companion object {
        /**
         * Parses wkhtmltopdf command-line arguments into an ObjectSettings instance
         */
        fun fromArgs(args: List<String>): ObjectSettings {
            // Parsing starts from the defaults, so any option not present keeps its default, and a
            // flag repeated later overrides the earlier value.
            var config = ObjectSettings()
            // Cookies accumulate here rather than in config, so every "--cookie" occurrence is
            // kept, in order.
            val cookies = mutableListOf<Pair<String, String>>()
            var i = 0
            
            // Value-taking branches advance i with ++i to consume their value, and the shared i++
            // at the end then steps past it.
            while (i < args.size) {
                val arg = args[i]
                // Elements not starting with "--" are skipped, which also discards values left
                // behind by unrecognized flags.
                if (!arg.startsWith("--")) {
                    i++
                    continue
                }
                
                // Keys matching no branch, such as "disable-javascript", fall through the when and
                // are ignored; since the default is false, JavaScript stays disabled.
                val key = arg.removePrefix("--")
                when (key) {
                    // JavaScript
                    "enable-javascript" -> config = config.copy(enableJavaScript = true)
                    "javascript-delay" -> if (i + 1 < args.size) {
                        // If the flag is the last element, the guard fails and it is ignored. The
                        // value is consumed even if it starts with "--", and a non-numeric value
                        // such as "abc" becomes null.
                        config = config.copy(javascriptDelay = args[++i].toIntOrNull())
                    }
                    "no-stop-slow-scripts" -> config = config.copy(noStopSlowScripts = true)
                    
                    // Appearance
                    "zoom" -> if (i + 1 < args.size) {
                        // toFloatOrNull parses "1.5" to 1.5f; unparsable text leaves zoom null.
                        config = config.copy(zoom = args[++i].toFloatOrNull())
                    }
                    
                    "window-status" -> if (i + 1 < args.size) {
                        config = config.copy(windowStatus = args[++i])
                    }
                    
                    "selector-print" -> if (i + 1 < args.size) {
                        config = config.copy(selectorPrint = args[++i])
                    }
                    
                    "viewport-size" -> if (i + 1 < args.size) {
                        config = config.copy(viewportSize = args[++i])
                    }
                    
                    // Security
                    "disable-local-file-access" -> config = config.copy(disableLocalFileAccess = true)
                    "enable-local-file-access" -> config = config.copy(disableLocalFileAccess = false)
                    
                    // Layout
                    "disable-smart-shrinking" -> config = config.copy(enableSmartShrinking = false)
                    "print-media-type" -> config = config.copy(printMediaType = true)
                    
                    // Error handling
                    "load-error-handling" -> if (i + 1 < args.size) {
                        // The next element is taken as-is, with no check against any allowed set
                        // of values.
                        config = config.copy(loadErrorHandling = args[++i])
                    }
                    
                    // Authentication
                    "username" -> if (i + 1 < args.size) {
                        // The username and password are independent; either may be set without the
                        // other.
                        config = config.copy(username = args[++i])
                    }
                    
                    "password" -> if (i + 1 < args.size) {
                        config = config.copy(password = args[++i])
                    }
                    
                    // Headers
                    "header-center" -> if (i + 1 < args.size) {
                        config = config.copy(headerCenter = args[++i])
                    }
                    
                    "header-left" -> if (i + 1 < args.size) {
                        config = config.copy(headerLeft = args[++i])
                    }
                    
                    "header-right" -> if (i + 1 < args.size) {
                        config = config.copy(headerRight = args[++i])
                    }
                    
                    "header-font-name" -> if (i + 1 < args.size) {
                        config = config.copy(headerFontName = args[++i])
                    }
                    
                    "header-font-size" -> if (i + 1 < args.size) {
                        // Like the other Int options, a bad font size becomes null rather than
                        // raising an error.
                        config = config.copy(headerFontSize = args[++i].toIntOrNull())
                    }
                    
                    "header-line" -> config = config.copy(headerLine = true)
                    "header-spacing" -> if (i + 1 < args.size) {
                        config = config.copy(headerSpacing = args[++i].toIntOrNull())
                    }
                    
                    "header-html" -> if (i + 1 < args.size) {
                        config = config.copy(headerHtml = args[++i])
                    }
                    
                    // Footers
                    "footer-center" -> if (i + 1 < args.size) {
                        config = config.copy(footerCenter = args[++i])
                    }
                    
                    "footer-left" -> if (i + 1 < args.size) {
                        config = config.copy(footerLeft = args[++i])
                    }
                    
                    "footer-right" -> if (i + 1 < args.size) {
                        config = config.copy(footerRight = args[++i])
                    }
                    
                    "footer-font-name" -> if (i + 1 < args.size) {
                        config = config.copy(footerFontName = args[++i])
                    }
                    
                    "footer-font-size" -> if (i + 1 < args.size) {
                        config = config.copy(footerFontSize = args[++i].toIntOrNull())
                    }
                    
                    "footer-line" -> config = config.copy(footerLine = true)
                    "footer-spacing" -> if (i + 1 < args.size) {
                        config = config.copy(footerSpacing = args[++i].toIntOrNull())
                    }
                    
                    "footer-html" -> if (i + 1 < args.size) {
                        config = config.copy(footerHtml = args[++i])
                    }
                    
                    // Cookies
                    "cookie" -> if (i + 2 < args.size) {
                        // Two values are required: for ["--cookie", "k", "v"], i is 0 and 2 < 3
                        // passes. Arguments are evaluated left to right, so the first ++i gives
                        // the key at index 1 and the second gives the value at index 2. With only
                        // one trailing element, the whole cookie is skipped.
                        cookies.add(args[++i] to args[++i])
                    }
                    
                }
                // Advances past the flag itself, or past its last consumed value.
                i++
            }
            
            // The collected cookies replace the default empty list; with no "--cookie" flags the
            // result has an empty list.
            return config.copy(cookies = cookies)
        }
    }
}
