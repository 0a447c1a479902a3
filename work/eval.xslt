<?xml version="1.0" encoding="UTF-8"?>
<!-- Renders an evaluation file: every element with its attributes as a table row. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/">
    <html><body>
      <table border="1">
        <xsl:for-each select="//*[@*]">
          <tr><th><xsl:value-of select="name()"/></th>
            <xsl:for-each select="@*"><td><xsl:value-of select="name()"/>=<xsl:value-of select="."/></td></xsl:for-each></tr>
        </xsl:for-each>
      </table>
    </body></html>
  </xsl:template>
</xsl:stylesheet>
