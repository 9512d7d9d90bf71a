/*
 * Sends a rendered report either to a file the user picks or to a printer, depending on the
 * report's printer setting. For Save As it reads the app settings from the Koin-resolved store and
 * builds a suggested name. On the Swing event thread it then shows a save dialog owned by a hidden
 * frame, writes the bytes once the user confirms, and stores the chosen folder as the new save
 * directory. Any other printer is routed by protocol to the receipt, ZPL or PDF print path.
 */
package com.obvivo.printing.desktop

import com.obvivo.printing.desktop.DesktopUtils.bringToFront
import com.obvivo.printing.data.ContentType
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.Printer
import com.obvivo.printing.license.ContainerHostUtils
import com.obvivo.printing.report.Report
import com.obvivo.printing.settings.SettingsStore
import org.koin.mp.KoinPlatform
import java.awt.Color
import java.io.File
import javax.imageio.ImageIO
import javax.swing.JFileChooser
import javax.swing.JFrame
import javax.swing.JOptionPane
import javax.swing.SwingUtilities
import javax.swing.filechooser.FileNameExtensionFilter

object PrintFileSaver {
    /**
     * For Save As this returns once the dialog is queued, before any file is written; the printer
     * paths are called directly within this call.
     */
    suspend fun savePrintJob(report: Report, bytes: ByteArray, reportName: String?) {
        val settings = report.settings

        when (settings.printer) {
            Printer.SaveAsFile -> {
                // Resolve the settings store from the root dependency scope
                val settingsStore: SettingsStore = KoinPlatform.getKoin().get()
                // The state is read once here, and the later update copies it with only saveDir
                // changed.
                val appSettings = ContainerHostUtils.currentState(settingsStore)

                val fileExt = settings.fileExt
                var path = if (reportName != null) {
                    "$reportName - ${currentTimestamp()}.$fileExt"
                } else {
                    null
                }
                // Each character that is illegal in file names becomes an underscore, so a report
                // named "Q1/Q2" gives "Q1_Q2 - <timestamp>.pdf" when fileExt is pdf.
                path = path?.replace(Regex("[\\\\/:*?\"<>|]"), "_") // Replace illegal filename characters

                val saveDir = appSettings.saveDir

                // Swing components must be created and shown on the event dispatch thread, so all
                // dialog work is queued here.
                SwingUtilities.invokeLater {
                    val title = getTranslations().translate("Save As...")
                    val frame = JFrame(title)
                    with(frame) {
                        // The zero-sized, undecorated, transparent frame exists only to own the
                        // dialog and to be raised to the front.
                        setSize(0, 0)
                        setLocationRelativeTo(null)
                        // Closing this frame from the window system would exit the application; it
                        // is disposed in the finally block instead.
                        defaultCloseOperation = JFrame.EXIT_ON_CLOSE
                        isUndecorated = true
                        background = Color(0, 0, 0, 0)

                        iconImage = Thread.currentThread().contextClassLoader.getResourceAsStream("assets/brand.png")!!.use { ImageIO.read(it.buffered()) }
                    }


                    // Raises the hidden owner so the dialog that opens over it appears above other
                    // applications.
                    bringToFront(frame)

                    val fileChooser = JFileChooser()
                    with(fileChooser) {
                        fileSelectionMode = JFileChooser.FILES_ONLY
                        dialogTitle = title

                        val fileType = fileExt.uppercase()
                        val extensionFilter = FileNameExtensionFilter("$fileType Documents", fileExt)
                        fileFilter = extensionFilter

                        if (saveDir != null) {
                            currentDirectory = File(saveDir)
                        }

                        // With no report name the suggestion falls back to "untitled" plus the
                        // timestamp.
                        val suggestedName = path ?: "untitled - ${currentTimestamp()}.$fileExt"
                        selectedFile = File(suggestedName)
                    }

                    try {
                        // Returns JFileChooser.APPROVE_OPTION if approved
                        val confirmation = fileChooser.showSaveDialog(frame)
                        // Cancel or an error result writes nothing and leaves the settings
                        // unchanged.
                        if (confirmation == JFileChooser.APPROVE_OPTION) {
                            fileChooser.selectedFile?.let { selectedFile ->
                                // Ensure the file extension matches the selected extension
                                val finalFile =
                                    if (!fileChooser.selectedFile.extension.equals(fileExt, ignoreCase = true)) {
                                        // The extension is appended whenever it differs
                                        // case-insensitively, so report.txt with fileExt pdf
                                        // becomes report.txt.pdf, while REPORT.PDF is kept.
                                        File(selectedFile.absolutePath + "." + fileExt)
                                    } else {
                                        fileChooser.selectedFile
                                    }

                                // A new file is written at once, an existing one only after Yes;
                                // YES_OPTION is passed as the option type and equals
                                // YES_NO_OPTION, so Yes and No buttons appear.
                                if (!finalFile.exists() ||
                                    JOptionPane.showConfirmDialog(
                                        null,
                                        getTranslations().translate("The file already exists. Do you want to overwrite it?"),
                                        getTranslations().translate("Confirm"),
                                        JOptionPane.YES_OPTION
                                    ) == JOptionPane.YES_OPTION
                                ) {
                                    when (settings.contentType) {
                                        ContentType.PDF -> savePdf(bytes, settings, finalFile.absolutePath)
                                        // The image is wrapped as a PDF first, and the settings
                                        // are copied with contentType PDF so that savePdf handles
                                        // the new bytes as a PDF.
                                        ContentType.IMAGE -> {
                                            val pdf = imageToPdf(bytes)
                                            val updatedSettings = settings.copy(contentType = ContentType.PDF)
                                            savePdf(pdf, updatedSettings, finalFile.absolutePath)
                                        }

                                        else -> {
                                            finalFile.writeBytes(bytes)

                                        }
                                    }

                                    // Update the last-saved-to directory
                                    settingsStore.setSettings(
                                        appSettings.copy(
                                            saveDir = if (File(finalFile.absolutePath).isDirectory) {
                                                // The stored directory is the chosen path if it is a
                                                // directory, otherwise its parent, so the next
                                                // dialog opens where this file went.
                                                finalFile.absolutePath
                                            } else {
                                                File(finalFile.absolutePath).parent
                                            }
                                        )
                                    )
                                }
                            }
                        }
                    } finally {
                        // Clean up the JFrame after the dialog is done
                        frame.dispose()
                    }
                }
            }
            // Print directly to a printer, chosen by its protocol
            else -> {
                // ESCPOS printers get PDF bytes as a PDF and any other content type as an image
                // through ReceiptPrinter.
                if (settings.protocol == PrintProtocol.ESCPOS) {
                    if (settings.contentType == ContentType.PDF) {
                        ReceiptPrinter.printPdf(bytes, settings)
                    } else {
                        ReceiptPrinter.printImage(bytes, settings)
                    }
                } else if (settings.protocol == PrintProtocol.ZPL) {
                    printZpl(bytes, settings, reportName)
                } else {
                    // An image is printed as a one-page PDF, as Save As writes it.
                    val bytes = if (settings.contentType == ContentType.IMAGE) imageToPdf(bytes) else bytes
                    printPdf(bytes, reportName, settings)
                }
            }
        }
    }
}
