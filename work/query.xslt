<?xml version="1.0" encoding="UTF-8"?>
<!-- Renders a query report (query_*.xml): the cognema and its ranked areas. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/query">
    <html><body>
      <h3><xsl:value-of select="@key"/>: <xsl:value-of select="name"/></h3>
      <p><xsl:value-of select="sense"/></p>
      <p><xsl:value-of select="@options"/></p>
      <table border="1">
        <tr><th>Rank</th><th>Area</th><th>Name</th><th>Weight</th><th>Suit</th></tr>
        <xsl:for-each select="unit">
          <tr><td><xsl:value-of select="position()"/></td><td><xsl:value-of select="@area"/></td>
            <td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@weight"/></td>
            <td><xsl:value-of select="@suit"/></td></tr>
        </xsl:for-each>
      </table>
    </body></html>
  </xsl:template>
</xsl:stylesheet>
