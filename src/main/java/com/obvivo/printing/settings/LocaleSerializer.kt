/*
 * Serializes a Locale as its IETF language tag string and parses it back, so settings files store
 * locales as tags.
 */
package com.obvivo.printing.settings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.Locale

@Serializer(forClass = Locale::class)
object LocaleSerializer : KSerializer<Locale> {
  override fun serialize(encoder: Encoder, value: Locale) {
    encoder.encodeString(value.toLanguageTag())
  }

  /**
   * Ill-formed tags do not throw here; parsing keeps whatever part of the tag it can read.
   */
  override fun deserialize(decoder: Decoder): Locale = Locale.forLanguageTag(decoder.decodeString())
}
