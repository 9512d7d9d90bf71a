/*
 * Holds one print job's settings as an immutable, serializable value with defaults for every
 * field, and makes changed copies through string-keyed edits. copyBuild wraps the current instance
 * in a fresh builder and hands it to the caller's block, which calls put for each change. build
 * then assembles a new instance, taking each field from the edits if set and from the original
 * otherwise. Keys and their expected classes come from one name-to-class table, so unknown names
 * and wrongly typed values are rejected when put is called.
 */
package com.obvivo.printing.data

import io.github.meldatro.copybuilder.CopyBuilder
import io.github.meldatro.copybuilder.CopyBuilderHost
import kotlinx.serialization.Serializable

@Serializable
data class PrintSettings(
    val printer: Printer = Printer.SaveAsFile,

    val contentType: ContentType = ContentType.PDF,
    val protocol: PrintProtocol = PrintProtocol.PIXEL,

    val copies: Int = 1,
    val pageSpec: PageFormat = PageFormat.All,
    val customRange: String = "", //custom page range
    val layout: Orientation = Orientation.Portrait,
    val colorSpec: ColorSpec = ColorSpec.Color,

    val paperSize: PaperSize = PaperSize.AUTO,
    val customSize: SizeMM = SizeMM.A4,
    val pagesPerSheet: Int = 1, //for Multiple pages on one sheet

    val scaleOption: ScaleMode = ScaleMode.FitToPrintable,
    val customScale: Double = 100.0, // in %

    val printDirectly: Boolean = false,

    val escpos: ESCPosSettings? = null,
) : CopyBuilderHost<PrintSettings>
{
    /**
     * Derived on each read, never stored: both PDF and IMAGE give "pdf", and ZPL gives "zpl".
     */
    val fileExt: String
        get() = when (contentType) {
            ContentType.PDF -> "pdf"
            ContentType.IMAGE -> "pdf"
            ContentType.ZPL -> "zpl"
        }

    override fun toCopyBuilder(): CopyBuilder<PrintSettings> = PrintSettingsCopyBuilder(this)

    /**
     * The builder is created anew on each call, so edits from one copyBuild never carry into
     * another, and every put in the block happens before build reads the values.
     */
    override fun copyBuild(block: (CopyBuilder<PrintSettings>) -> Unit): PrintSettings {
        val builder = toCopyBuilder()
        block(builder)
        return builder.build()
    }

    class PrintSettingsCopyBuilder(private val receiver: PrintSettings) : CopyBuilder<PrintSettings> {
        /**
         * Holds only the keys passed to put; containsKey is used, so a key put with null still
         * counts as overridden instead of falling back to the original.
         */
        private val props: MutableMap<String, Any?> = mutableMapOf()

        /**
         * This table both defines which keys contains and put accept and gives the class each
         * value must be an instance of; for example put("copies", 2) is accepted, while
         * put("copies", 2L) throws because a Long is not an Int.
         */
        private val typeMap = mapOf(
            "printer" to Printer::class,
            "contentType" to ContentType::class,
            "protocol" to PrintProtocol::class,
            "copies" to Int::class,
            "pageSpec" to PageFormat::class,
            "customRange" to String::class,
            "layout" to Orientation::class,
            "colorSpec" to ColorSpec::class,
            "paperSize" to PaperSize::class,
            "customSize" to SizeMM::class,
            "pagesPerSheet" to Int::class,
            "scaleOption" to ScaleMode::class,
            "customScale" to Double::class,
            "printDirectly" to Boolean::class,
            "escpos" to ESCPosSettings::class,
            "fileExt" to String::class,
        )

        private val privateProps = setOf<String>()

        override fun contains(key: String): Boolean = typeMap.containsKey(key)

        /**
         * An edited value wins over the receiver's value, and a name outside the when throws
         * instead of returning null.
         */
        override fun get(key: String): Any? {
            if (props.containsKey(key)) {
                return props[key]

            } else if (privateProps.contains(key)) {
                throw IllegalStateException("Can't get the original value of property: $key, because it is private.")

            } else {
                return when (key) {
                    "printer" -> receiver.printer
                    "contentType" -> receiver.contentType
                    "protocol" -> receiver.protocol
                    "copies" -> receiver.copies
                    "pageSpec" -> receiver.pageSpec
                    "customRange" -> receiver.customRange
                    "layout" -> receiver.layout
                    "colorSpec" -> receiver.colorSpec
                    "paperSize" -> receiver.paperSize
                    "customSize" -> receiver.customSize
                    "pagesPerSheet" -> receiver.pagesPerSheet
                    "scaleOption" -> receiver.scaleOption
                    "customScale" -> receiver.customScale
                    "printDirectly" -> receiver.printDirectly
                    "escpos" -> receiver.escpos
                    "fileExt" -> receiver.fileExt
                    else -> throw IllegalStateException("Property: ${key} not found in Class: PrintSettings")
                }
            }
        }

        override fun put(key: String, value: Any?) {
            if (!typeMap.containsKey(key)) {
                throw IllegalStateException("Property: $key not found in Class: PrintSettings")
            }

            val kc = typeMap[key]!!
            // Null skips the type check for every key, so put("copies", null) is stored and build
            // then throws when it casts that null to Int; only escpos accepts null in build.
            if (value != null && !kc.isInstance(value)) {
                throw IllegalStateException("Type mismatch, property: $key , expected type: ${kc.simpleName}")
            }

            props[key] = value
        }

        /**
         * Each field goes through get, so unedited fields keep the receiver's values, and the
         * casts hold because put has already checked the type of every non-null value.
         */
        override fun build(): PrintSettings {
            return PrintSettings(
                printer = get("printer") as Printer,
                contentType = get("contentType") as ContentType,
                protocol = get("protocol") as PrintProtocol,
                copies = get("copies") as Int,
                pageSpec = get("pageSpec") as PageFormat,
                customRange = get("customRange") as String,
                layout = get("layout") as Orientation,
                colorSpec = get("colorSpec") as ColorSpec,
                paperSize = get("paperSize") as PaperSize,
                customSize = get("customSize") as SizeMM,
                pagesPerSheet = get("pagesPerSheet") as Int,
                scaleOption = get("scaleOption") as ScaleMode,
                customScale = get("customScale") as Double,
                printDirectly = get("printDirectly") as Boolean,
                escpos = get("escpos") as ESCPosSettings?,
            )
        }
    }
}
