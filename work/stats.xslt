<?xml version="1.0" encoding="UTF-8"?>
<!-- Renders the statistics of one query report (stats_*.xml). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/stats">
    <html><body>
      <table border="1">
        <xsl:for-each select="@*">
          <tr><th><xsl:value-of select="name()"/></th><td><xsl:value-of select="."/></td></tr>
        </xsl:for-each>
      </table>
    </body></html>
  </xsl:template>
</xsl:stylesheet>
