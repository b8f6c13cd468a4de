/*
 * Builds a Swing panel laid out by MigLayout from a BeSpanGrid model, turning each column's and
 * row's sizing type into constraint text and each cell into a child component with its own
 * constraint string. Column constraints are fixed at bind time, while row constraints and all
 * cells are rebuilt each time the items property fires within the lifetime. Text cells with a
 * shortcut register their JLabel in a shared cache keyed by target text, so later cells whose
 * control id matches become that label's labelFor target. Constraint fragments come from a string
 * table in the companion object, decoded on first use and cached.
 */
package com.jetbrains.rd.ui.bindable.views

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeAlignment
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.BeSpanGrid
import com.jetbrains.ide.model.uiautomation.BeSpanRowElement
import com.jetbrains.rd.ui.bindable.ViewBinder
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.ui.bindable.views.utils.BeMarginDirection
import com.jetbrains.rd.ui.bindable.views.utils.labelShortcut
import com.jetbrains.rd.ui.bindable.views.utils.marginTypeToString
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdclient.ui.bindableUi.views.utils.contentHasFocusBorder
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import net.miginfocom.swing.MigLayout

class SpanGridViewControl(private val project: Project) : ViewBinder<BeSpanGrid> {
  /**
   * Maps a label's target text to its JLabel; because cells are added in order, a label can only
   * link to controls placed after it within the same rebuild.
   */
  private val labelCache = mutableMapOf<String, JLabel>()

  @Suppress("ComplexMethod", "NestedBlockDepth")
  override fun bind(viewModel: BeSpanGrid, lifetime: Lifetime): JComponent {
    // Drops labels from an earlier bind on this instance so they never link to this grid's
    // controls.
    labelCache.clear()

    val intercellSpacing = marginTypeToString(viewModel.intercellSpacing, BeMarginDirection.L)
    // Fill columns take one table entry and all other columns take "[]", joined with the intercell
    // spacing as the gap; for example, columns Fit then Fill give "[]", the spacing, and then the
    // Fill entry.
    var colConstraints = viewModel.columns.joinToString(" $intercellSpacing ") { if (it.unit == BeSizingType.Fill) decodeString(-1031258760 - -(-27046).toChar().code, -1031258760 - -(-27566).toChar().code, 64560917165183L.toInt()) else "[]" }
    // Extra column constraint when every column is sized to fit
    if (viewModel.columns.none { it.unit != BeSizingType.Fit }) colConstraints += decodeString(-1031258760 - -(-27046).toChar().code, -1031258760 - -(-27566).toChar().code, 64560917165183L.toInt())

    // Reads the current items value, so it can be re-run after each change; it returns null while
    // items has no value.
    fun rowConstraints(): String? {
      var rowConstraints = viewModel.items.valueOrNull?.joinToString(" $intercellSpacing ") { if (it.size.unit == BeSizingType.Fill) decodeString(-1031258760 - -(-27043).toChar().code, 1031258760 - (-26864).toChar().code, 64560917165183L.toInt()) else "[]" }
      // The `== true` skips this when items has no value; an empty list still passes `none`, so it
      // yields "" followed by the appended entry.
      if (viewModel.items.valueOrNull?.none { it.size.unit != BeSizingType.Fit } == true) rowConstraints += decodeString(-1031258760 - -(-27043).toChar().code, 1031258760 - (-26864).toChar().code, 64560917165183L.toInt())
      return rowConstraints
    }

    // The first argument is the layout-wide constraint, followed by the column and row constraints
    // built above.
    val layoutManager = MigLayout(
      decodeString(-1031258760 - -(-27044).toChar().code, 1031258760 - 24547, 64560917165183L.toInt()), colConstraints, rowConstraints())
    val panel = JPanel(layoutManager)
    // Each change clears the panel, recomputes rows from the new value and adds the cells row by
    // row, so an earlier layout never survives.
    viewModel.items.advise(lifetime) { items ->
      panel.removeAll()
      layoutManager.rowConstraints = rowConstraints()
      // The row count is passed so loadElements can tell single-row grids apart from multi-row
      // ones.
      items.forEachIndexed { _, rowElement ->
        loadElements(rowElement, lifetime, panel, items.size)
        panel.repaint()
      }
      // Clearing after the rebuild limits label links to controls within that one rebuild.
      labelCache.clear()
    }
    // Non-opaque so the parent's background shows through.
    panel.isOpaque = false
    return panel

  }

  /**
   * Adds each cell of one row in order, joining fragments for position, span, sizing and alignment
   * into a single constraint string per cell.
   */
  private fun loadElements(rowElement: BeSpanRowElement, lifetime: Lifetime, panel: JPanel, rowCount: Int) {
    val content = rowElement.content
    content.valueOrNull?.forEachIndexed { index, cell ->
      val isLastElement = index == (content.valueOrNull?.lastIndex ?: 0)

      // The last cell gets an entry only in grids with more than one row; in a single-row grid it
      // starts as "".
      var extraConstraints = if (isLastElement && rowCount > 1) decodeString(-722064630 - 12541, -722064630 - 26171, 63380110286245L.toInt()) else ""
      val element = cell.content.content
      // Stores the cell's sizing unit on the element under a table key, only if no such extension
      // exists yet, before its view is built.
      element.getOrCreateExtension(decodeString(-722064630 - 12542, 722064630 + (-22911).toChar().code, 63380110286245L.toInt()), BeSizingType::class) { cell.content.size.unit }

      val view = element.getView(lifetime, project)

      if (element is BeAbstractText) {
        val idx = element.shortcutIndex.value
        // Only a text element with a non-negative shortcut index whose view is a JPanel qualifies;
        // its first child, if it is a JLabel, gets the mnemonic character and index.
        if (idx >= 0 && view is JPanel) {
          view.components.firstOrNull()?.let {label ->
            (label as? JLabel)?.let {
              it.displayedMnemonic = element.labelShortcut
              it.displayedMnemonicIndex = idx
              val labelText = element.target.value
              // Empty target text is never cached, and a text already present keeps its first
              // label.
              if (labelText.isNotEmpty() && !labelCache.containsKey(labelText)) labelCache.addUnique(lifetime, labelText, it)
            }
          }
        }
      }
      val controlId = element.controlId.value
      // Any control whose id equals a cached target text becomes that label's labelFor component.
      if (labelCache.containsKey(controlId)) {
        labelCache[controlId]!!.labelFor = view
      }

      // A span other than 1 appends an entry followed by the number, so a span of 3 ends with "3".
      if (cell.columnSpan != 1) extraConstraints += decodeString(-722064630 - 12552, -722064630 + -(-22085).toChar().code, 63380110286245L.toInt()) + cell.columnSpan

      val sizeConstraints = when (cell.content.size.unit) {
        BeSizingType.Fit -> decodeString(-722064630 - 12553, -722064630 + -(-27665).toChar().code, 63380110286245L.toInt())
        BeSizingType.Fill -> decodeString(-722064630 - 12554, 722064630 + 20016, 63380110286245L.toInt())
      }

      // In Fit rows, a cell constraint equal to one entry is replaced by another entry, and any
      // other value gets a suffix appended; Fill rows keep the cell constraint unchanged.
      val rowSizeConstraints = when (rowElement.size.unit) {
        BeSizingType.Fit -> if (sizeConstraints == decodeString(-722064630 - 12547, 722064630 + 13021, 63380110286245L.toInt())) {
          decodeString(-722064630 - 12548, -722064630 + -(-24013).toChar().code, 63380110286245L.toInt())
        } else {
          sizeConstraints + decodeString(-722064630 - 12549, 722064630 + (-25253).toChar().code, 63380110286245L.toInt())
        }
        BeSizingType.Fill -> sizeConstraints
      }
      extraConstraints += decodeString(-722064630 - 12550, 722064630 + 12179, 63380110286245L.toInt()) + rowSizeConstraints

      // Left and Top add an entry only for Fill cells; Right, Bottom and Center always add one;
      // Stretch and Default add nothing; JustifiedDefault adds one only when the content has no
      // focus border.
      extraConstraints += when(cell.content.alignment) {
        BeAlignment.Left -> if (cell.content.size.unit == BeSizingType.Fill) decodeString(-722064630 - 12527, -722064630 + -(-30693).toChar().code, 63380110286245L.toInt()) else ""
        BeAlignment.Right -> decodeString(-722064630 - 12528, -722064630 - 14962, 63380110286245L.toInt())
        BeAlignment.Top -> if (cell.content.size.unit == BeSizingType.Fill) decodeString(-722064630 - 12529, -722064630 + -(-30796).toChar().code, 63380110286245L.toInt()) else ""
        BeAlignment.Bottom -> decodeString(-722064630 - 12530, 722064630 + 24791, 63380110286245L.toInt())
        BeAlignment.Center -> decodeString(-722064630 - 12523, -722064630 - 17952, 63380110286245L.toInt())
        BeAlignment.Stretch, BeAlignment.Default -> ""
        BeAlignment.JustifiedDefault -> if (!cell.content.content.contentHasFocusBorder()) decodeString(-722064630 - 12524, -722064630 + -(-24672).toChar().code, 63380110286245L.toInt()) else ""
      }

      // Trimming strips any commas and spaces left at either end of the joined fragments.
      panel.add(view, extraConstraints.trim(',', ' '))
    }
  }

  /**
   * Holds one string table shared by every instance and built once when the class is first used.
   */
  private companion object {
    // Per-position masks applied to the packed string table
    private val CHUNK_KEYS = intArrayOf(117, 78, 80, 48, 115, 64, 94)

    // Offsets for the string decoder, indexed by the first character of a table entry
    private val STRING_KEYS = intArrayOf(
      31, 221, 18, 5, 113, 22, 189, 1, 204, 149, 180, 56, 159, 170, 39, 198,
      67, 20, 238, 144, 255, 241, 182, 244, 55, 171, 239, 173, 91, 206, 191, 75,
      119, 201, 195, 130, 157, 107, 131, 65, 106, 151, 190, 45, 90, 54, 125, 231,
      33, 243, 141, 0, 72, 80, 178, 217, 52, 200, 139, 237, 95, 188, 246, 228,
      227, 28, 29, 240, 19, 219, 185, 138, 211, 102, 27, 51, 134, 7, 158, 214,
      84, 163, 47, 63, 123, 73, 249, 85, 234, 143, 37, 42, 120, 210, 103, 69,
      252, 76, 205, 145, 53, 110, 117, 154, 13, 46, 233, 34, 245, 111, 74, 12,
      212, 93, 82, 58, 177, 216, 203, 225, 192, 160, 153, 251, 162, 44, 4, 114,
      98, 57, 108, 220, 184, 59, 121, 150, 71, 112, 137, 133, 11, 199, 224, 167,
      187, 9, 2, 172, 16, 70, 248, 169, 250, 17, 181, 148, 223, 175, 127, 176,
      183, 32, 87, 105, 24, 26, 8, 66, 41, 38, 101, 62, 49, 115, 209, 174,
      92, 136, 48, 147, 79, 88, 254, 253, 186, 94, 236, 96, 78, 232, 36, 60,
      50, 161, 40, 247, 128, 6, 194, 168, 135, 196, 222, 104, 86, 122, 23, 77,
      229, 68, 213, 166, 142, 14, 193, 109, 3, 132, 208, 235, 116, 129, 202, 197,
      126, 140, 164, 30, 21, 218, 215, 97, 165, 146, 81, 230, 226, 242, 155, 10,
      124, 156, 207, 89, 43, 61, 179, 25, 152, 15, 99, 100, 118, 35, 83, 64
    )

    /**
     * encodedStrings keeps the 23 raw entries by index; decodedStrings caches each entry once it
     * has been decoded.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    /**
     * Walks two packed strings in turn; the first entry is 9 chars long, and each later length is
     * the char code right after the previous entry. Each char is XORed with the pass mask XORed
     * with CHUNK_KEYS[i % 7].
     */
    init {
      // Unpacks length-prefixed entries from two packed tables, each with its own mask
      val strings = arrayOfNulls<String>(23)
      var count = 0
      var data = "pPU3fT\u0003\u0028\u0013\u0001p\u0001p\u0006\u008b\u00dc\u00b3\u00f8\u003a\u00f8\u0006\u00d8G\u00d9\u008bw\u0096\u000bTd\u00cc\u0023S\u009d\u00e4\u00faP\u005c\u00a0\u0004\u0083\u00ac\u0008\u005e\u000a\u00263\u0023\u00cc8\u0082\u00be\u00a1\u0082\u0087"
      var length = data.length
      var chunkLength = 9
      // Starts at -1 because offset is incremented before each read; after entry 0 occupies 0..8,
      // offset 9 holds the next length and reading resumes at 10.
      var offset = -1
      var mask = 112
      var secondPass = false
      while (true) {
        offset++
        val chars = data.substring(offset, offset + chunkLength).toCharArray()
        var i = 0
        do {
          chars[i] = (chars[i].code xor (mask xor CHUNK_KEYS[i % 7])).toChar()
          i++
        } while (i < chars.size)
        strings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < length) {
          chunkLength = data[offset].code
          continue
        }
        // Once the first string is used up, a single switch to the second string with mask 18
        // follows, and the loop ends after that string.
        if (secondPass) break
        data = "\u001227Q\u00046aJq\u0007HI\u007d\u00d4\u00fa\u009cR\u0008\u001eD\u0089j\u00e2\u00e2\u007by\u000b\u00b9\u00da\u007d\u00b9\u0028\u0098\u00bcoO\u00f0q\u000b\u0001\u000bj\u0083\u00ca\u00df\u00e0\u0087\u00c4\u00ed\u0000\u000ds8\u0024\u00e5W\u001f\u00dd\u0017\u003fA\u00fdd\u00e0\u0008\u00ce\u00e7\u0093\u001e\u00a0l\u0012\u00a8\u0002\u0060\u00e4\u000df\u005b\u00e5\u007f\u0013\u0023\u00cc\u001f\u00a8\u0006FP\u0099\u0005z\u00aa\u00ba\u00d0\u0081\u000c\u009c\u00e9\u00b7\u003a\u0081\u009f\u0006\u003a\u005e\u0012\u00db\u000d\u0006r\u0084\u00ba\u00cf\u00ebx\u0013\u00e5\u003d6\u0088\u00c5\u00ac\u0018\u00f9\u00b7\u002c\u0099\u0024\u00cc\u00bb\u00f5\u00c3\u00ad\u0017\u0014\u0009\u0092\u00e4\u0007\u0014\u00d2\u0013\u0087\u00c5\u00ec"
        length = data.length
        chunkLength = 9
        offset = -1
        mask = 18
        secondPass = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(23)
    }

    // Decodes a table entry on first use and caches the result
    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // Folds id and key into a 16-bit index that must land in 0..22.
      val index = (id xor key xor 0x67ae) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // The shift comes from the low byte of the entry's first char; the even and odd keys are the
      // low and high bytes of seed XOR key minus that shift, wrapped into 0..255.
      val shift = STRING_KEYS[chars[0].code and 0xff]
      val mixed = seed xor key
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // Rotates the key right by 3 within a byte and then XORs the decoded char, so each char
          // depends on the earlier chars at the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interned and stored, so later calls with the same index return at once.
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }
}
