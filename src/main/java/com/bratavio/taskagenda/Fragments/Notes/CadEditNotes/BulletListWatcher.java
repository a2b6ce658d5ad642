/*
 * Continues and toggles prefixed list lines in an EditText. When a newline is typed, onTextChanged
 * checks whether the line above the cursor starts with the prefix character and, if so, inserts
 * the prefix and a space at the start of the cursor's line. toggleListPrefix adds or removes that
 * prefix on the cursor's line. Line starts come from findLineStart, which scans backwards for '\n'
 * from the selection start.
 */
package com.bratavio.taskagenda.Fragments.Notes.CadEditNotes;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class BulletListWatcher implements TextWatcher {
    private final EditText editText;
    private final char prefix;
    private final char newlineChar = '\n';
    private final char spaceChar = ' ';

    public BulletListWatcher(EditText editText, char prefix) {
        this.editText = editText;
        this.prefix = prefix;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the first inserted character is checked, so a paste that begins with a newline also
        // continues the list.
        if (count > before) { // Processa apenas adições ao texto
            char newChar = s.charAt(start);
            if (newChar == newlineChar) {
                continueListOnNewLine();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void continueListOnNewLine() {
        int lineStart = getPreviousLineStart();

        if (hasPrefixAt(lineStart)) {
            int currentLineStart = getCurrentLineStart();

            insertPrefix(currentLineStart);
        }
    }

    private void insertPrefix(int currentLineStart) {
        // A char joined with " " produces a two-character string, so a prefix of '-' inserts "- ".
        editText.getText().insert(currentLineStart, prefix + " ");
    }

    private boolean isValidIndex(Editable text, int index) {
        return index >= 0 && index < text.length();
    }

    private void removePrefix(int start) {
        Editable text = editText.getText();
        if (text.charAt(start) == prefix) {
            text.delete(start, start + 1); // Remove o caractere de lista
        }
        // After the prefix is removed, start may point past the end of the text when the prefix
        // was the last character, so the index is checked before the space is looked for.
        if (isValidIndex(text, start) && text.charAt(start) == spaceChar) {
            text.delete(start, start + 1); // Remove o espaço
        }
    }

    private int getCurrentLineStart() {
        int cursorPosition = editText.getSelectionStart();
        return findLineStart(cursorPosition);
    }

    private int findLineStart(int index) {
        String text = editText.getText().toString();

        // lastIndexOf returns -1 when there is no earlier newline, giving 0. For "- a\nb" and
        // index 5, the newline at 3 gives a line start of 4.
        int start = text.lastIndexOf('\n', index - 1);
        return start + 1;
    }

    private int getPreviousLineStart() {
        int currentLineStart = getCurrentLineStart();
        int lineStart = 0;

        int pos = currentLineStart - 1;
        // pos is the newline that ends the previous line. When the current line starts at 0 or 1,
        // the previous line is taken to start at 0.
        if(pos > 0)
            lineStart = findLineStart(pos);

        return lineStart;
    }

    private boolean hasPrefixAt(int start) {
        Editable text = editText.getText();
        return text.length() > start && text.charAt(start) == prefix;
    }

    public void toggleListPrefix() {
        int start = getCurrentLineStart();

        if (hasPrefixAt(start)) {
            removePrefix(start);

        } else {
            insertPrefix(start);
        }
    }
}
